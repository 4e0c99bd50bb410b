/*
 * Shows a view as a floating window over the current top activity through the WindowManager, and
 * reports each attach or detach outcome to an optional visibility listener. The Builder only
 * collects settings. build copies them onto a new instance whose layout params were made in its
 * constructor, so size and offset overwrite the defaults from createLayoutParams. The window
 * manager is fetched lazily from the top activity on the first show or hide and then reused. The
 * attached flag keeps addView and removeView from being called twice in a row.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import mimo_1011.text.crypto.StringDecryptor;

public class FloatWindow
{
    public static class Builder
    {
        private View view;
        private int width;
        private int height;
        private int offsetY;
        private VisibilityListener listener;

        public Builder setView(View view)
        {
            this.view = view;
            return this;
        }

        public Builder setSize(int width, int height)
        {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setListener(VisibilityListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder setOffsetY(int offsetY)
        {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Every setting is applied even if it was never set. Without setSize the layout params end
         * up with width and height 0, and without setOffsetY the y offset is 0.
         */
        public FloatWindow build()
        {
            FloatWindow floatWindow = new FloatWindow();
            FloatWindow.applyView(floatWindow, this.view);
            FloatWindow.applySize(floatWindow, this.width, this.height);
            FloatWindow.applyOffsetY(floatWindow, this.offsetY);
            FloatWindow.applyListener(floatWindow, this.listener);
            return floatWindow;
        }
    }

    private View view;
    private WindowManager.LayoutParams layoutParams;
    private VisibilityListener listener;
    /**
     * True only after addView has succeeded, until removeView succeeds.
     */
    private boolean attached;
    private WindowManager windowManager;

    private FloatWindow()
    {
        this.layoutParams = createLayoutParams();
    }

    /**
     * Caches the first manager found. While no top activity is known it returns null and tries
     * again on the next call.
     */
    private WindowManager getWindowManager()
    {
        if (this.windowManager != null){
            return this.windowManager;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null){
            this.windowManager = (WindowManager)activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, ""));
        }
        return this.windowManager;
    }

    private void dispatchShow()
    {
        if (this.listener != null){
            this.listener.onShow();
        }
    }

    private void dispatchHide()
    {
        if (this.listener != null){
            this.listener.onHide();
        }
    }

    /**
     * Starts as a translucent application-type window sized to its content; build then replaces
     * width and height with the Builder's size.
     */
    public WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, PixelFormat.TRANSLUCENT);
        params.flags = 196648;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = 81;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * With no view or no window manager, the listener still receives onShow and nothing is
     * attached. Otherwise the view is made visible, and addView is tried only if the view is not
     * already attached: success reports onShow, while a thrown exception leaves attached false and
     * reports onHide. Calling show while attached only resets visibility and reports nothing.
     */
    public void show()
    {
        if (this.view == null)
        {
            dispatchShow();
            return;
        }
        WindowManager manager = getWindowManager();
        if (manager == null)
        {
            dispatchShow();
            return;
        }
        if (this.view != null){
            this.view.setVisibility(View.VISIBLE);
        }
        if (!this.attached){
            try
            {
                manager.addView(this.view, this.layoutParams);
                this.attached = true;
            }
            catch (Exception ignored)
            {
                // the outcome is reported through the listener below
            }
            finally
            {
                if (this.attached) {
                    dispatchShow();
                } else {
                    dispatchHide();
                }
            }
        }
    }

    /**
     * Once a view and window manager exist, the view is set to GONE, and removeView is tried if
     * the view is attached. Success clears the flag and reports onHide; a failure keeps attached
     * true and reports onShow. When not attached, nothing is reported.
     */
    public void hide()
    {
        if (this.view == null)
        {
            dispatchShow();
            return;
        }
        WindowManager manager = getWindowManager();
        if (manager == null)
        {
            dispatchShow();
            return;
        }
        if (this.view != null){
            this.view.setVisibility(View.GONE);
        }
        if (this.attached){
            try
            {
                manager.removeView(this.view);
                this.attached = false;
            }
            catch (Exception ignored)
            {
                // the outcome is reported through the listener below
            }
            finally
            {
                if (this.attached) {
                    dispatchShow();
                } else {
                    dispatchHide();
                }
            }
        }
    }

    public static void applyView(FloatWindow floatWindow, View view)
    {
        floatWindow.setView(view);
    }

    private void setView(View view)
    {
        this.view = view;
    }

    public static void applySize(FloatWindow floatWindow, int width, int height)
    {
        floatWindow.updateSize(width, height);
    }

    private void updateSize(int width, int height)
    {
        // Writes straight into the params object handed to addView, so a change made while the
        // window is attached takes effect only at the next addView.
        this.layoutParams.width = width;
        this.layoutParams.height = height;
    }

    public static void applyListener(FloatWindow floatWindow, VisibilityListener listener)
    {
        floatWindow.setListener(listener);
    }

    private void setListener(VisibilityListener listener)
    {
        this.listener = listener;
    }

    public static void applyOffsetY(FloatWindow floatWindow, int offsetY)
    {
        floatWindow.setOffsetY(offsetY);
    }

    private void setOffsetY(int offsetY)
    {
        this.layoutParams.y = offsetY;
    }

    public static abstract interface VisibilityListener
    {
        public abstract void onShow();

        public abstract void onHide();
    }
}
