package com.degoo.diguogameshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The game show's device ids and UI thread.
 */
public class FGHelper {
    private static Context sContext;
    private static String sIDFA;
    private static FGHelperDelegate sDelegate;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }

    /** Keeps the device's advertising id (the OAID here). */
    public static void setIDFA(String idfa) {
        sIDFA = idfa;
    }

    /** The device's Android id; null or empty when it has none. */
    public static String getSSAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Answers later on the UI thread with the advertising id kept by setIDFA, or null. There are no
     * Play services to ask here.
     */
    public static void getGoogleAdId(Context context, final FGOnDeviceIdsRead callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGoogleAdIdRead(sIDFA);
            }
        });
    }

    public static void setDelegate(FGHelperDelegate delegate) {
        sDelegate = delegate;
    }

    /** Runs the task at once on the UI thread, or posts it there from another thread. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
