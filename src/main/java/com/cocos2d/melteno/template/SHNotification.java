package com.cocos2d.melteno.template;

/**
 * Whether the game's local notifications may show: on while the app is paused, off while it is
 * in front.
 */
public class SHNotification {
    private static boolean sNotificationOn = false;

    public static void switchNotification(boolean on) {
        sNotificationOn = on;
    }

    public static boolean isNotificationOn() {
        return sNotificationOn;
    }
}
