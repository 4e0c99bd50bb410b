/*
 * Checks and asks for Android runtime permissions, taking the context and the current activity
 * from Utils.
 */
package com.unity.melteno;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cocos2d.melteno.template.Utils;

public class Permissions {
    /**
     * Passed with every request, so the activity's onRequestPermissionsResult can tell these
     * answers from other requests.
     */
    public static final int REQUEST_CODE = 0x5e5;

    public static boolean hasPermission(String permission) {
        return Utils.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the current activity; the answer comes to its onRequestPermissionsResult. */
    public static void requestPermissions(String[] permissions) {
        Activity activity = Utils.getActivity();
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
