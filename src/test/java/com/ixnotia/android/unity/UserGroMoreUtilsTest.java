/*
 * Calls randomIsUserGroMore fifty times at each bound: 0 must give false and 100 must give true
 * every time, whatever the draw.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserGroMoreUtilsTest {

    @Test
    public void zeroNeverAndHundredAlwaysUsesGroMore() {
        for (int i = 0; i < 50; i++) {
            assertFalse(UserGroMoreUtils.randomIsUserGroMore(0));
            assertTrue(UserGroMoreUtils.randomIsUserGroMore(100));
        }
    }
}
