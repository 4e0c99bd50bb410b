package com.cocos2d.melteno.template;

public class NativeHelper {
    /** How a native ad is brought on screen; the game passes it to doPresentAnimation. */
    public enum NativeAnimation {
    }
}
