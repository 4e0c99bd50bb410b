package com.cocos2d.melteno.template;

public class UnityShare {
    /** Told the result of a share the game started. */
    public static UnityShareCallback sUnityShareCallback;
}
