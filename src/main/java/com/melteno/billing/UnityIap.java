/*
 * Holds the app's in-app billing entry points as one shared instance plus static methods, and
 * every method here returns a fixed value or does nothing with its arguments. Each status query
 * returns false, and getSubscriptions returns the JSON empty-array text "[]". No method reads or
 * changes any state, so the lifecycle, purchase and restore calls can come in any order. setNoAd
 * is the only method that calls another: it passes its arguments to setNoAdInfo.
 */
package com.melteno.billing;

import android.content.Context;

import java.util.List;

public class UnityIap
{
	private static UnityIap INSTANCE = null;

	private boolean mInited = false;
	private boolean mSubsInited = false;

	/**
	 * The method is synchronized, so two threads calling it first at the same time still share one
	 * instance.
	 */
	public static synchronized UnityIap getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new UnityIap();
		return INSTANCE;
	}

	private UnityIap()
	{
	}

	public boolean isInited()
	{
		return false;
	}

	public boolean isSubsInited()
	{
		return false;
	}

	public static void init()
	{
	}

	public void onCreate(String key, List<String> consumables, List<String> nonConsumables,
			List<String> subscriptions)
	{
	}

	public void onStart()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public static void querySkuDetails()
	{
	}

	public static void purchase(String productId)
	{
	}

	public static void subscription(String productId)
	{
	}

	public static void updateSubscription(String oldSkuID, String newSkuID)
	{
	}

	public static void restore()
	{
	}

	public static boolean isSubscriptionInited()
	{
		return false;
	}

	public static String getSubscriptions()
	{
		return "[]";
	}

	public static void setNonConsumableSku(final String productIDJSONArray)
	{
	}

	public static void validate(String strReceipt)
	{
	}

	public static boolean isIAPSupported()
	{
		return false;
	}

	public static boolean isIAPNoAD()
	{
		return false;
	}

	public static void setNoAd(final String productId, final boolean state)
	{
		setNoAdInfo(productId, state);
	}

	public static void setNoAdInfo(final String productId, final boolean state)
	{
	}

	public boolean setup(Context context) {
		// The context is not read, so the result is false for any input, including null.
		return false;
	}
}
