package com.cocos2d.melteno.template;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static long at(int day, int hour, int minute) {
        return new GregorianCalendar(2024, Calendar.MARCH, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void durationDaysCountsCalendarDays() {
        assertEquals(1, Utils.getDurationDays(at(9, 23, 50), at(10, 0, 10)));
        assertEquals(0, Utils.getDurationDays(at(10, 0, 10), at(10, 23, 50)));
        assertEquals(2, Utils.getDurationDays(at(9, 23, 50), at(11, 0, 0)));
    }
}
