package com.unity.melteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class UnityAdjustTest {
    @Test
    public void attributionBecomesJsonOfItsFields() throws Exception {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = "abc123";
        attribution.network = "Xiaomi";
        attribution.campaign = "spring";
        attribution.costAmount = 1.5;

        JSONObject json = UnityAdjust.attrToJson(attribution);

        assertEquals("abc123", json.getString("trackerToken"));
        assertEquals("Xiaomi", json.getString("network"));
        assertEquals("spring", json.getString("campaign"));
        assertEquals(1.5, json.getDouble("costAmount"), 0);
        assertFalse(json.has("creative"));
        assertEquals(4, json.length());
    }

    @Test
    public void trackUrlIsFilledFromArgumentsAndDeviceIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setContext(app);
        Utils.setPlayAdId("oaid-1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The send goes to the closed port that the build's https.proxyPort names, and fails there.

        UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                "abc123", "com.example.game", "interstitial", "icon 1");

        String expected = "track url failed: https://view.adjust.com/impression/abc123?campaign=com.example.game"
                + "&adgroup=interstitial&creative=icon+1&idfa=&idfv=&gps_adid=oaid-1&android_id=a1b2c3&fire_adid=";
        String logged = null;
        for (int i = 0; i < 100 && logged == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityAdjust.TAG)) {
                logged = item.msg.startsWith(expected) ? item.msg : logged;
            }
            Thread.sleep(100);
        }
        assertEquals(expected, logged == null ? null : logged.substring(0, expected.length()));
    }
}
