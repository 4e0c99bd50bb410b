package com.melteno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingUtilsTest {
    @Test
    public void loginListenerHearsTheTrackerIdKeptAcrossRestarts() {
        final List<String> heard = new ArrayList<>();
        TrackingUtils.setListener(properties -> heard.add(properties.optString("reyun_id")));

        TrackingUtils.getInstance().init(RuntimeEnvironment.getApplication());
        TrackingUtils.getInstance().init(RuntimeEnvironment.getApplication());

        assertEquals(2, heard.size());
        assertFalse(heard.get(0).isEmpty());
        assertEquals(heard.get(0), heard.get(1));
    }
}
