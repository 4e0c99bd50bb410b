/*
 * Tests, under Robolectric, how AppConfig reads game settings: a settings JSON cached in its
 * SharedPreferences file is used from the very first read, MeltenoGameShow.cacheAppConfig reads
 * that JSON again and tells the listener, and a key with no value gives back the caller's default.
 */
package com.degoo.diguogameshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The settings in use live as long as the process; each test starts from the shipped ones.
        Field settings = AppConfig.class.getDeclaredField("sSettings");
        settings.setAccessible(true);
        // With the field null, the getters load the settings again on their next call.
        settings.set(null, null);
        FGHelper.setContext(app);
        MeltenoGameShow.setContext(app);
    }

    @Test
    public void cachedSettingsReplaceShippedOnesFromTheFirstReadAndCachingReadsThemAgain() {
        // commit writes synchronously, so the first getter call below already finds this JSON.
        app.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_SETTINGS, "{\"tp_weight\": 30, \"rna_on\": false}").commit();
        final List<Boolean> told = new ArrayList<>();
        AppConfig.setListener(new AppConfigListener() {
            @Override
            public void onCacheAppConfig(boolean status) {
                told.add(status);
            }
        });
        assertEquals(30f, AppConfig.getGameFunctionSetting(app, "tp_weight", 5f), 0f);
        assertFalse(AppConfig.getGameFunctionSettingBool("rna_on", true));
        // The two reads leave the listener uncalled; it hears only from the cacheAppConfig call
        // below.
        assertTrue(told.isEmpty());

        app.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_SETTINGS, "{\"tp_weight\": 40, \"rna_on\": false}").commit();
        MeltenoGameShow.cacheAppConfig();
        // Runs the main looper's queued work, which the test needs before it expects the
        // listener's single true.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertTrue(told.get(0));
        assertEquals(40f, AppConfig.getGameFunctionSetting(app, "tp_weight", 5f), 0f);
        assertFalse(AppConfig.getGameFunctionSettingBool("rna_on", true));
        // This flag is not in the cached JSON, yet it reads true.
        assertTrue(AppConfig.getIsLocalCBInterstitial());
    }

    @Test
    public void missingKeyGivesTheDefaultOfEachType() {
        assertEquals(2.5f, AppConfig.getGameFunctionSetting(app, "no_such_key", 2.5f), 0f);
        assertTrue(AppConfig.getGameFunctionSetting(app, "no_such_key", true));
        assertEquals("x", AppConfig.getGameFunctionSettingString("no_such_key", "x"));
        // Unlike the other three keys, permissions_on has a value of its own, false, which wins
        // over the true default.
        assertFalse(AppConfig.getGameFunctionSetting(app, "permissions_on", true));
    }
}
