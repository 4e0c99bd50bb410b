/*
 * A lazily made singleton; onCreate must run before onActivityResult, because results that arrive
 * earlier find no callback manager and are dropped.
 */
package com.cocos2d.melteno.template;

import android.app.Application;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * The Facebook wrapper: starts the SDK and logs the app's activation, and hands the SDK the
 * results of its screens.
 */
public class UnityFB {
    private static UnityFB sInstance;

    private CallbackManager mCallbackManager;

    public static synchronized UnityFB getInstance() {
        if (sInstance == null) {
            sInstance = new UnityFB();
        }
        return sInstance;
    }

    public void onCreate() {
        // Uses the application taken from the context stored in Utils; that context must be set
        // first, or this line throws.
        Application application = (Application) Utils.getContext().getApplicationContext();
        // The guard stops a second onCreate from initializing the SDK again, but activation and a
        // new callback manager still happen on every call.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
        AppEventsLogger.activateApp(application);
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
