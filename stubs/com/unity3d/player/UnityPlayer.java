/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), written from the
 * app's calls. It runs no game: a plain grey view holds the place of the game's picture, input
 * goes to that view, and UnitySendMessage writes each message meant for the game to the log.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** Log tag of the messages sent to the game: "gameObject.method: message". */
    public static final String TAG = "Unity";

    private final View mGameView;
    private boolean mPaused = false;
    private boolean mDestroyed = false;

    public UnityPlayer(Context context) {
        super(context);
        mGameView = new View(context);
        mGameView.setBackgroundColor(Color.DKGRAY);
        mGameView.setFocusable(true);
        addView(mGameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The app's way to the game: each message is logged under TAG. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }

    /** No game reads the launch intent here. */
    public void newIntent(Intent intent) {
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }

    /** The placeholder holds no caches to free. */
    public void lowMemory() {
    }

    /** The placeholder fills the player, so a new configuration needs nothing beyond layout. */
    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
        if (hasFocus && !mDestroyed) {
            mGameView.requestFocus();
        }
    }

    /** Hands input to the game view while the player runs; false when paused or destroyed. */
    public boolean injectEvent(InputEvent event) {
        if (mPaused || mDestroyed) {
            return false;
        }
        if (event instanceof KeyEvent) {
            return mGameView.dispatchKeyEvent((KeyEvent) event);
        }
        return mGameView.dispatchTouchEvent((MotionEvent) event);
    }
}
