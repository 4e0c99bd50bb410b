/*
 * Checks that UnityAdjust.adjustTrackUrl fills a tracking URL's brace placeholders from its
 * arguments and the device ids kept in Utils and Settings.Secure. The send happens asynchronously
 * and its failure is logged with the filled URL, so the test polls the log under UnityAdjust.TAG
 * for that line.
 */
package com.unity.melteno;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.cocos2d.melteno.template.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class UnityAdjustTest {
    @Test
    public void trackUrlIsFilledFromArgumentsAndDeviceIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setContext(app);
        // Fills {gaid}.
        Utils.setPlayAdId("oaid-1");
        // Fills {andid}.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The send goes to the closed port that the build's https.proxyPort names, and fails there.

        UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                "abc123", "com.example.game", "interstitial", "icon 1");

        // tracker, campaign, adgroup and creative come from the arguments in that order, the
        // creative is form-encoded ("icon 1" becomes "icon+1"), and idfa, idfv and fire_adid have
        // no value, so they stay empty.
        String expected = "track url failed: https://view.adjust.com/impression/abc123?campaign=com.example.game"
                + "&adgroup=interstitial&creative=icon+1&idfa=&idfv=&gps_adid=oaid-1&android_id=a1b2c3&fire_adid=";
        String logged = null;
        // Polls up to 100 times at 100 ms, ten seconds in all, keeping a log line that starts with
        // the expected text.
        for (int i = 0; i < 100 && logged == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityAdjust.TAG)) {
                logged = item.msg.startsWith(expected) ? item.msg : logged;
            }
            Thread.sleep(100);
        }
        // Only the prefix is compared, because the failure line goes on past the URL.
        assertEquals(expected, logged == null ? null : logged.substring(0, expected.length()));
    }
}
