package com.unity.melteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cocos2d.melteno.template.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityMeltenoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utils.setContext(app);
        UnityGame.setContext(app, Activity.class.getName());
    }

    @Test
    public void userPrefsKeepAValueForANewReader() {
        UserPrefs.setStringForKey("city_name", "北京市");
        UserPrefs.setBoolForKey("is_first_pay", false);

        assertEquals("北京市", app.getSharedPreferences(UserPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("city_name", ""));
        assertFalse(UserPrefs.getBoolForKey("is_first_pay", true));
        assertTrue(UserPrefs.getBoolForKey("send_stay_missing", true));
    }

    @Test
    public void appIsPausedByUserOnlyWhenItLeavesTheForeground() {
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(UnityGame.isAppPausedByUser());

        // Another of the app's activities on top
        main.pause();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        main.stop();
        assertFalse(UnityGame.isAppPausedByUser());

        // Home
        other.pause().stop();
        assertTrue(UnityGame.isAppPausedByUser());

        other.start();
        assertTrue(UnityGame.isAppPausedByUser());
        other.resume();
        assertFalse(UnityGame.isAppPausedByUser());
    }

    @Test
    public void permissionsAnswerAndAskTheCurrentActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Utils.setActivity(activity);
        String location = "android.permission.ACCESS_FINE_LOCATION";
        assertFalse(Permissions.hasPermission(location));

        Permissions.requestPermissions(new String[]{location});
        assertEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(location);
        assertTrue(Permissions.hasPermission(location));
    }
}
