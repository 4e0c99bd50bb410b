package com.unity.melteno;

import android.text.TextUtils;

import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

/**
 * The app's statistics: each ad event reported here goes on to the listener, with the ad type as
 * its station. It also keeps the time the app was first opened and the device's country code.
 */
public class UnitySta {
    public interface Listener {
        void onAdImpression(ADSupport.AdInfo adInfo, String station);

        void onAdRewarded(ADSupport.AdInfo adInfo, String station);

        void onAdDidClick(ADSupport.AdInfo adInfo, String station);

        void onAdDidDismiss(ADSupport.AdInfo adInfo, String station);

        void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails);

        void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails);

        void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String error);

        void onRevenuePaid(ADSupport.AdInfo adInfo);
    }

    /** UserPrefs keys: the first-open time in milliseconds, and the country code. */
    private static final String KEY_APP_ACTIVATE_TIME = "app_activate_time";
    private static final String KEY_COUNTRY_CODE = "country_code";

    private static Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /** Records the time of the first open; later opens keep it. */
    public static void onAppOpen() {
        if (TextUtils.isEmpty(UserPrefs.getStringForKey(KEY_APP_ACTIVATE_TIME, ""))) {
            UserPrefs.setStringForKey(KEY_APP_ACTIVATE_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    /** The first-open time in milliseconds; 0 before the first onAppOpen. */
    public static long getAppActivateTime() {
        return Long.parseLong(UserPrefs.getStringForKey(KEY_APP_ACTIVATE_TIME, "0"));
    }

    public static void setCountryCode(String iso) {
        UserPrefs.setStringForKey(KEY_COUNTRY_CODE, iso);
    }

    public static void onAdImpressionEvent(ADSupport.AdInfo adInfo, String adType) {
        if (sListener != null) {
            sListener.onAdImpression(adInfo, adType);
        }
    }

    public static void onAdRewarded(ADSupport.AdInfo adInfo, String adType) {
        if (sListener != null) {
            sListener.onAdRewarded(adInfo, adType);
        }
    }

    public static void onAdDidClick(ADSupport.AdInfo adInfo, String adType) {
        if (sListener != null) {
            sListener.onAdDidClick(adInfo, adType);
        }
    }

    public static void onAdDidDismiss(ADSupport.AdInfo adInfo, String adType) {
        if (sListener != null) {
            sListener.onAdDidDismiss(adInfo, adType);
        }
    }
}
