/*
 * Reads and writes string and boolean values under keys in one private SharedPreferences file,
 * which is looked up again on every call.
 */
package com.unity.melteno;

import android.content.Context;
import android.content.SharedPreferences;

import com.cocos2d.melteno.template.Utils;

/**
 * Values kept across restarts, in the app's SharedPreferences file PREFS_NAME.
 */
public class UserPrefs {
    public static final String PREFS_NAME = "UserPrefs";

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setStringForKey(String key, String value) {
        // apply makes the new value readable at once and writes the file in the background, so a
        // crash right after may lose it.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolForKey(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
