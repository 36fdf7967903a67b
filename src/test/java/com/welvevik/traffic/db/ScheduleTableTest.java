/*
 * Unit test of the timetable reader over a small in-memory byte table, needing no Android runtime.
 * The read helper flattens each returned entry to "id day time", so whole results compare as
 * lists.
 */
package com.welvevik.traffic.db;

import static org.junit.Assert.assertEquals;

import com.welvevik.traffic.model.ScheduleEntry;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ScheduleTable.readSchedule: finds a route station's block among sorted blocks, skips the
 * others whole, and turns each entry into "hour:minute,minute" for the days asked.
 */
public class ScheduleTableTest {

    // blocks: id, byte count, entries of day mask, hour, minutes (the last with its high bit set)
    private static final byte[] BLOCKS = {
            0, 1, 0, 3, 31, 6, (byte) (10 | 0x80),
            0, 2, 0, 8, 31, 7, 5, 35, (byte) (15 | 0x80), 96, 8, (byte) 0x80,
            0, 4, 0, 3, 127, 9, (byte) (1 | 0x80),
    };

    private static List<String> read(int id, int days) {
        List<String> rows = new ArrayList<String>();
        for (ScheduleEntry entry : ScheduleTable.readSchedule(new ByteArrayInputStream(BLOCKS), id, days)) {
            rows.add(entry.id + " " + entry.day + " " + entry.time);
        }
        return rows;
    }

    @Test
    public void readsOneBlockForTheDaysAskedAndSkipsTheOthers() {
        // Days 31 return only the weekday entry of block 2, 127 return both, and 64 only the
        // weekend one. An entry is kept when its mask shares a bit with the asked days, as 127
        // with 1 for block 4 also shows.
        assertEquals(Arrays.asList("2 31 7:5,35,15"), read(2, 31));
        assertEquals(Arrays.asList("2 31 7:5,35,15", "2 96 8:0"), read(2, 127));
        assertEquals(Arrays.asList("2 96 8:0"), read(2, 64));
        assertEquals(Arrays.asList("4 127 9:1"), read(4, 1));
        // When an id has no entries for the asked days, the result is an empty list rather than an
        // error.
        assertEquals(Arrays.asList(), read(1, 96));
        assertEquals(Arrays.asList(), read(3, 127));
        assertEquals(Arrays.asList(), read(5, 127));

        // a stream that skips less than asked still skips the other blocks whole
        InputStream shortSkips = new ByteArrayInputStream(BLOCKS) {
            @Override
            public synchronized long skip(long n) {
                // Skips at most one byte per call, so the reader must keep skipping until the
                // block is passed.
                return super.skip(Math.min(n, 1));
            }
        };
        assertEquals("9:1", ScheduleTable.readSchedule(shortSkips, 4, 1).iterator().next().time);
    }
}
