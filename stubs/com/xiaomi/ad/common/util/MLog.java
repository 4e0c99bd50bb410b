// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): its log, written to logcat.
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
