/*
 * Stand-in for the Facebook SDK's app-events logger (com.facebook.appevents.AppEventsLogger):
 * written from the app's call; the activation event is written to the log.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("FacebookSdk", "fb_mobile_activate_app " + application.getPackageName());
    }
}
