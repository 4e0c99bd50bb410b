/*
 * Checks under Robolectric that UnitySta keeps its first recorded open time, so a later onAppOpen
 * call leaves getAppActivateTime unchanged.
 */
package com.unity.melteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityStaTest {
    @Test
    public void laterOpensKeepTheFirstOpenTime() throws Exception {
        // The application's start was the first open.
        long first = UnitySta.getAppActivateTime();
        assertTrue(first > 0 && first <= System.currentTimeMillis());

        // The pause lets the clock move on, so an overwritten time would differ from first.
        Thread.sleep(5);
        UnitySta.onAppOpen();
        assertEquals(first, UnitySta.getAppActivateTime());
    }
}
