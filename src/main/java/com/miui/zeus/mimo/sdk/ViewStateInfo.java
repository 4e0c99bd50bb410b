/*
 * A mutable holder for a view's width, height and enabled flag, declared next to integer state
 * codes from -1 for none to 5 for error.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.codec.StringDecryptor;

public class ViewStateInfo {

    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_ERROR = 5;

    public int width;
    public int height;
    /**
     * A new instance is enabled unless a caller changes the field.
     */
    public boolean enabled = true;

    public ViewStateInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Joins height, enabled and width in that order, each placed after a decoded string.
        return StringDecryptor.decode(new byte[]{}, "") + height + StringDecryptor.decode(new byte[]{}, "") + enabled + StringDecryptor.decode(new byte[]{}, "") + width + "";
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
