/*
 * Perf.run returns true for an empty task under its default limit, and false when a 30 ms sleep
 * meets a 30 ms limit.
 */
package com.melteno.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PerfTest {

    @Test
    public void aRunAsLongAsTheLimitFails() {
        assertTrue(Perf.run(() -> { }));
        assertFalse(Perf.run(() -> {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, 30L));
    }
}
