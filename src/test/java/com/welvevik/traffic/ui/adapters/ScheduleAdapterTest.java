/*
 * Feeds ScheduleAdapter a MatrixCursor of three scheduleTime strings and renders each row. It
 * checks the formatted text, and the typeface of the rows in the current hour and in another hour.
 */
package com.welvevik.traffic.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.text.format.Time;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Schedule rows: "H:M,M" as "HH:MM, HH:MM", bold in the current hour; other text shows as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {

    @Test
    public void rowsListTheHoursMinutesAndBoldTheCurrentHour() {
        Time now = new Time();
        now.setToNow();
        // Twelve hours away, so never the current hour: hour 3 gives 15, and hour 20 gives 8.
        int other = (now.hour + 12) % 24;
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "scheduleTime"});
        // The hour and minutes come unpadded; the row must show them zero-padded, e.g. "9:5,30"
        // becomes "09:05, 09:30".
        rows.addRow(new Object[]{1, now.hour + ":5,30"});
        rows.addRow(new Object[]{2, other + ":0"});
        // A value with no colon is shown unchanged.
        rows.addRow(new Object[]{3, "7"});
        ScheduleAdapter adapter = new ScheduleAdapter(AppTestSupport.context(), 31);
        adapter.changeCursor(rows);
        TextView[] views = new TextView[3];
        for (int i = 0; i < 3; i++) {
            views[i] = adapter.getView(i, null, new FrameLayout(AppTestSupport.context())).findViewById(R.id.list_item_station_title);
        }
        // %1$ reuses the hour argument for the second time.
        assertEquals(String.format("%02d:05, %1$02d:30", now.hour), views[0].getText().toString());
        assertEquals(String.format("%02d:00", other), views[1].getText().toString());
        assertEquals("7", views[2].getText().toString());
        // Only the row for the current hour is bold; the row for another hour keeps the default
        // face.
        assertSame(Typeface.DEFAULT_BOLD, views[0].getTypeface());
        assertSame(Typeface.DEFAULT, views[1].getTypeface());
    }
}
