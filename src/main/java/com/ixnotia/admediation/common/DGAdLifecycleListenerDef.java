package com.ixnotia.admediation.common;

import android.app.Activity;

/**
 * Hears the activity lifecycle through DGAdLifecycleManager. Every callback does nothing until
 * overridden; onBackPressed returns true when it consumed the press.
 */
public class DGAdLifecycleListenerDef {
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }
}
