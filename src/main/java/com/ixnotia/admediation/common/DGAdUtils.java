package com.ixnotia.admediation.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * Shared state and helpers of the mediation: the context and current activity, the main-thread
 * handler, the layout ads attach to, manifest meta-data, consent and network state.
 */
public class DGAdUtils {
    private static Context sContext = null;
    private static WeakReference<Activity> sActivity = null;
    private static Handler sHandler = null;
    private static View sContentView = null;
    private static RelativeLayout sAdParentLayout = null;
    private static String sCountryCode = null;

    /**
     * An Activity also becomes the current activity; an Application leaves that as it was.
     */
    public static void setContext(Context context) {
        sContext = context;
        if (context instanceof Activity) {
            sActivity = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Null while no context has been set.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The last Activity given to setContext; null when none was given or it has been collected.
     */
    public static Activity getActivity() {
        return sActivity != null ? sActivity.get() : null;
    }

    public static String getPackageName() {
        return sContext != null ? sContext.getPackageName() : null;
    }

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }

    private static Handler getHandler() {
        return sHandler != null ? sHandler : new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void setContentView(View contentView) {
        sContentView = contentView;
    }

    /**
     * The layout banners and native ads attach to: the content view when it is a RelativeLayout;
     * otherwise a full-size RelativeLayout laid over the content view, or over the current
     * activity's content when no content view was set. Null when there is neither.
     */
    public static RelativeLayout getAdParentLayout() {
        if (sContentView instanceof RelativeLayout) {
            return (RelativeLayout) sContentView;
        }
        View host = sContentView;
        if (host == null && getActivity() != null) {
            host = getActivity().findViewById(android.R.id.content);
        }
        if (!(host instanceof ViewGroup)) {
            return null;
        }
        if (sAdParentLayout == null || sAdParentLayout.getParent() != host) {
            sAdParentLayout = new RelativeLayout(host.getContext());
            ((ViewGroup) host).addView(sAdParentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return sAdParentLayout;
    }

    /**
     * The ad parent layout's size in pixels; the screen size while it is missing or not laid out.
     */
    public static Point getAdParentSize() {
        RelativeLayout layout = getAdParentLayout();
        if (layout != null && layout.getWidth() > 0 && layout.getHeight() > 0) {
            return new Point(layout.getWidth(), layout.getHeight());
        }
        DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Moves child into parent, taking it out of any parent it had.
     */
    public static void addView(ViewGroup parent, View child) {
        ViewParent old = child.getParent();
        if (old == parent) {
            return;
        }
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(child);
        }
        parent.addView(child);
    }

    /**
     * 1 grants and -1 revokes consent for every vendor, stored as the IAB TCF vendor consents
     * string ("1" or "0") that DGAdMediationManager.isVendorConsents reads; 0 clears it.
     */
    public static void setGDPRConsent(int consent) {
        if (sContext == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sContext.getApplicationContext()).edit();
        if (consent == 0) {
            editor.remove("IABTCF_VendorConsents");
        } else {
            editor.putString("IABTCF_VendorConsents", consent > 0 ? "1" : "0");
        }
        editor.apply();
    }

    /**
     * The user's ISO country code.
     */
    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    private static Object getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest meta-data value as a string; null when the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        Object value = getMetaDataValue(context, key);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * True only for a boolean true value (or the string "true").
     */
    public static boolean getMetaDataBoolean(Context context, String key) {
        return Boolean.parseBoolean(getMetaData(context, key));
    }

    /**
     * A number, or a string holding one; defaultValue otherwise.
     */
    public static long getMetaDataLong(Context context, String key, long defaultValue) {
        Object value = getMetaDataValue(context, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value != null ? Long.parseLong(String.valueOf(value).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
