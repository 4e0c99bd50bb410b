/*
 * Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk): the real one needs a Facebook
 * app id and the Facebook app. Written from the app's calls.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    /** The first of the request codes the SDK's own screens answer with. */
    public static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static Context sContext;

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        Log.i("FacebookSdk", "initialized for " + sContext.getPackageName());
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET && requestCode < CALLBACK_REQUEST_CODE_OFFSET + 100;
    }
}
