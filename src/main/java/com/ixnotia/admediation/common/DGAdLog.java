package com.ixnotia.admediation.common;

import android.util.Log;

import java.util.Locale;

/**
 * Mediation log under the tag "DGAd". The message is formatted only when arguments are given, so
 * a lone message may hold '%'; a format that fails is logged as given.
 */
public class DGAdLog {
    private static final String TAG = "DGAd";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return String.valueOf(format);
        }
    }
}
