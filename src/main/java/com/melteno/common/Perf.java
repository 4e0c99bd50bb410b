/*
 * Times a Runnable on the calling thread against a millisecond limit, 100 by default, and prints a
 * stack trace when the run reaches the limit.
 */
package com.melteno.common;

public class Perf {
    public static boolean run(Runnable r) {
        return run(r, 100L);
    }

    public static boolean run(Runnable r, long maxMS) {
        long t = System.nanoTime();
        r.run();
        // The division truncates to whole milliseconds, so 100,999,999 ns gives 100, and that
        // fails the strict check at the default limit.
        long d = (System.nanoTime() - t) / 1000000;
        boolean success = d < maxMS;
        if (!success) {
            Exception e = new Exception(String.format("Perf: %d < %d", d, maxMS));
            e.printStackTrace();
        }
        return success;
    }
}
