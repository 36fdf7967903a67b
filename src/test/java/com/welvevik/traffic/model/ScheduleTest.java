/*
 * Round-trips fixed day sets through toBitmask and fromBitmask, then compares the output of
 * describe with the app's string resources, which are loaded under Robolectric.
 */
package com.welvevik.traffic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

/**
 * Schedule: the day bits the timetable file uses, and the tab label each day set gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void bitmaskRoundTripsAndEachDaySetGetsItsLabel() {
        assertEquals(31, Schedule.toBitmask(Schedule.WEEKDAYS));
        assertEquals(96, Schedule.toBitmask(Schedule.WEEKEND));
        assertEquals(127, Schedule.toBitmask(Schedule.ALL_DAYS));
        // Bit 128 lies outside the seven days and is dropped, so 96 | 128 reads back as WEEKEND.
        assertEquals(Schedule.WEEKEND, Schedule.fromBitmask(96 | 128));
        // 65 is 64 + 1: only the bits for D1 and D7.
        assertEquals(EnumSet.of(Schedule.D1, Schedule.D7), Schedule.fromBitmask(65));

        // Parallel arrays: the mask at index i must describe as the string at labels[i].
        int[] masks = {31, 96, 15, 16, 63, 32, 64, 127, 65};
        int[] labels = {R.string.label_schedule_week, R.string.label_schedule_weekend, R.string.label_schedule_week4,
                R.string.label_schedule_w5, R.string.label_schedule_week6, R.string.label_schedule_w6,
                R.string.label_schedule_w7, R.string.label_schedule_weekall, R.string.label_schedule_week_wtf};
        for (int i = 0; i < masks.length; i++) {
            assertEquals(AppTestSupport.context().getString(labels[i]), Schedule.describe(Schedule.fromBitmask(masks[i])));
        }
        // A null day set gives null, not a label.
        assertNull(Schedule.describe(null));
    }
}
