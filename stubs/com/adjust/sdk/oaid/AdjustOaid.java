/*
 * Stand-in for Adjust's OAID plugin (com.adjust.sdk.oaid.AdjustOaid), which is not served: written
 * from the app's call. readOaid lets Util hand the served Adjust SDK the device's OAID.
 */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    static volatile boolean sReadOaid = false;

    public static void readOaid(Context context) {
        sReadOaid = true;
    }
}
