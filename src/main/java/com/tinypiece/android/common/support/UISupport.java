package com.tinypiece.android.common.support;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's main view and hides the system bars on it, in sticky immersive mode.
 */
public class UISupport {
    private static UISupport sInstance = null;
    private WeakReference<View> mMainView = null;

    public static synchronized UISupport getInstance() {
        if (sInstance == null) {
            sInstance = new UISupport();
        }
        return sInstance;
    }

    public void setMainView(View view) {
        mMainView = new WeakReference<>(view);
    }

    /**
     * Does nothing while there is no main view.
     */
    public void hideSystemUI() {
        View view = mMainView != null ? mMainView.get() : null;
        if (view != null) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
