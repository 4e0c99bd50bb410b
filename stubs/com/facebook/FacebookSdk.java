/*
 * Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk): the real one needs a Facebook
 * app id and the Facebook app. Written from the app's calls.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context sContext;

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        Log.i("FacebookSdk", "initialized for " + sContext.getPackageName());
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
