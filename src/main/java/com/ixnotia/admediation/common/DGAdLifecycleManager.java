/*
 * Fans the activity's lifecycle calls out to listeners held by one shared instance. Nothing here
 * registers with Android, so the activity must forward each call itself. Listeners hear each call
 * in the order they were added.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each lifecycle call of the activity to every registered listener, in the order they were
 * added.
 */
public class DGAdLifecycleManager {
    private static DGAdLifecycleManager mInstance = null;
    /**
     * A copy-on-write list lets a listener be added during a dispatch without a
     * ConcurrentModificationException. The loop already running uses the list as it was when the
     * loop began, so the new listener first hears the next call.
     */
    private final CopyOnWriteArrayList<DGAdLifecycleListenerDef> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so that two threads calling this for the first time can't each create an
     * instance.
     */
    public static synchronized DGAdLifecycleManager getInstance() {
        if (mInstance == null) {
            mInstance = new DGAdLifecycleManager();
        }
        return mInstance;
    }

    public void addListener(DGAdLifecycleListenerDef listener) {
        // A null is dropped here, so the dispatch loops never meet one.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void onCreate(Activity activity) {
        // If a listener throws, the exception leaves the loop and the listeners after it miss the
        // call.
        for (DGAdLifecycleListenerDef l : mListeners) l.onCreate(activity);
    }

    public void onStart(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onStart(activity);
    }

    public void onResume(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onPause(activity);
    }

    public void onStop(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onStop(activity);
    }

    public void onRestart(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        for (DGAdLifecycleListenerDef l : mListeners) l.onDestroy(activity);
    }

    /**
     * Stops at the first listener that consumes the press and returns true; false when none does.
     */
    public boolean onBackPressed(Activity activity) {
        // Because the loop stops at the first listener that returns true, later listeners never
        // see that press.
        for (DGAdLifecycleListenerDef l : mListeners) {
            if (l.onBackPressed(activity)) {
                return true;
            }
        }
        return false;
    }
}
