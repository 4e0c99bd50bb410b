/*
 * Starts TestSplashActivity under Robolectric and checks the splash flow. After 500 ms of
 * main-looper time one "ad" view shows and the activity stays open until the "close" view is
 * tapped, which finishes it. With MMStandIn.failLoads set, the activity finishes by itself within
 * the same 500 ms.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotia.admediation.AdTestSupport;
import com.xiaomi.ad.mediation.MMStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // reset also clears MMStandIn.failLoads, which this test sets to true halfway through.
        AdTestSupport.reset();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheSplashAndFinishesWhenItIsDismissedOrFails() {
        TestSplashActivity activity = Robolectric.buildActivity(TestSplashActivity.class).setup().get();
        idle(500);
        assertEquals(1, AdTestSupport.visible(activity.getWindow().getDecorView(), "ad").size());
        assertFalse(activity.isFinishing());
        AdTestSupport.tap(activity.getWindow().getDecorView(), "close");
        assertTrue(activity.isFinishing());

        // Set before the second activity is built, so its splash load fails from the start.
        MMStandIn.failLoads = true;
        activity = Robolectric.buildActivity(TestSplashActivity.class).setup().get();
        idle(500);
        assertTrue(activity.isFinishing());
    }
}
