package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.Context;

import java.util.TimeZone;

public class Utils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Context sContext;
    private static Activity sActivity;
    private static String sPlayAdId;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The current activity. */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /** The advertising id. */
    public static void setPlayAdId(String adId) {
        sPlayAdId = adId;
    }

    public static String getPlayAdId() {
        return sPlayAdId;
    }

    /**
     * Whole calendar days in the local time zone from one time to another: 23:50 to 00:10 the
     * next morning is 1.
     */
    public static int getDurationDays(long from, long to) {
        return (int) (localDay(to) - localDay(from));
    }

    private static long localDay(long time) {
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY_MS);
    }
}
