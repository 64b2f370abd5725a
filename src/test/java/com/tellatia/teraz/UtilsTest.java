/*
 * Checks the labels Utils.getTimeSpan gives a past moment measured against a fixed now. Under a
 * day it counts seconds, minutes or hours. After that it gives yesterday or the day before with a
 * clock time, and then a full date.
 */
package com.tellatia.teraz;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Clearing first zeroes the seconds, milliseconds and every other field, so equal arguments
     * give equal instants in the default time zone; month is zero-based, as in the Calendar
     * constants.
     */
    private static long at(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2021, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static String ago(long time, long now) {
        return Utils.getTimeSpan(RuntimeEnvironment.getApplication(), time, now);
    }

    @Test
    public void timeAgoLabels() {
        long now = at(Calendar.MARCH, 10, 12, 0);
        assertEquals("1 second ago", ago(now - 1000, now));
        assertEquals("5 minutes ago", ago(now - 5 * 60000, now));
        assertEquals("3 hours ago", ago(now - 3 * 3600000, now));
        assertEquals("Yesterday 22:05", ago(at(Calendar.MARCH, 9, 22, 5), now));
        assertEquals("Day before yesterday 9:07", ago(at(Calendar.MARCH, 8, 9, 7), now));
        assertEquals("5 March 2021", ago(at(Calendar.MARCH, 5, 12, 0), now));
    }

    @Test
    public void timeAgoBoundaries() {
        long now = at(Calendar.MARCH, 10, 12, 0);
        // Units round down: 59 999 ms stays 59 seconds, 3 599 999 ms stays 59 minutes, and 90
        // minutes reads as 1 hour.
        assertEquals("59 seconds ago", ago(now - 59999, now));
        assertEquals("1 minute ago", ago(now - 60000, now));
        assertEquals("59 minutes ago", ago(now - 3599999, now));
        assertEquals("1 hour ago", ago(now - 3600000, now));
        assertEquals("1 hour ago", ago(now - 90 * 60000, now));
        // a late time on the previous date is yesterday, not hours ago
        assertEquals("Yesterday 23:00", ago(at(Calendar.MARCH, 9, 23, 0), at(Calendar.MARCH, 10, 1, 0)));
        // Yesterday follows the calendar across a month end: 28 February 2021 is the day before 1
        // March because that year has no 29th.
        assertEquals("Yesterday 22:05", ago(at(Calendar.FEBRUARY, 28, 22, 5), at(Calendar.MARCH, 1, 10, 0)));
        // under three days but three dates back
        assertEquals("7 March 2021", ago(at(Calendar.MARCH, 7, 23, 0), now));
        // the same day of month, two months back
        assertEquals("10 January 2021", ago(at(Calendar.JANUARY, 10, 12, 0), now));
    }
}
