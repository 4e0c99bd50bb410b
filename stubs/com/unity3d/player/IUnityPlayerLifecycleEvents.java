/*
 * Stand-in for the Unity engine's player lifecycle callbacks (com.unity3d.player), written from
 * the app's overrides. The stand-in player runs no game, so it never unloads or quits on its own.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
