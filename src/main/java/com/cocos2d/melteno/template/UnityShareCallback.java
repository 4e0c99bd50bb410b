/*
 * A callback with one method; UnityShare.sUnityShareCallback holds the current instance.
 */
package com.cocos2d.melteno.template;

public interface UnityShareCallback {
    void onUnityShareResult(boolean result);
}
