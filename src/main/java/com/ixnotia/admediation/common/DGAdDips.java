/*
 * Converts between density-independent pixels and pixels with the context's display metrics, where
 * pixels equal dips times density.
 */
package com.ixnotia.admediation.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Conversions between density-independent pixels and pixels on the context's display.
 */
public class DGAdDips {

    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The int cast truncates, so 1080 pixels at density 2.75 is 392.7 dips and gives 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int screenHeightAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static float asFloatPixels(int dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dipsToIntPixels(int dips, Context context) {
        // Math.round gives the nearest pixel: 10 dips at density 1.75 is 17.5 pixels and gives 18.
        return Math.round(asFloatPixels(dips, context));
    }
}
