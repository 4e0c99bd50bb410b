package com.melteno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.type.DGAdType;
import com.tinypiece.android.common.support.ADSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TATest {
    @Test
    public void eventsCarryTheSuperPropertiesAndTheIdSurvivesARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TA.init(app);
        String id = TA.getDistinctId();
        assertFalse(id.isEmpty());
        TA._setSuperProperties(new JSONObject("{\"city\":\"北京\"}"));
        DGAdInfo dgInfo = new DGAdInfo();
        dgInfo.setmAdType(DGAdType.RewardedVideo);

        TA.trackAdRevenue(new ADSupport.AdInfo(dgInfo));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TA.TAG);
        JSONObject event = new JSONObject(logs.get(logs.size() - 1).msg);
        assertEquals("ad_revenue", event.getString("event"));
        assertEquals(id, event.getString("distinct_id"));
        assertEquals("北京", event.getJSONObject("properties").getString("city"));
        assertEquals("RewardedVideo", event.getJSONObject("properties").getString("ad_type"));

        TA.init(app);
        assertEquals(id, TA.getDistinctId());
    }
}
