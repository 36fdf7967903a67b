/*
 * Shows timetable rows from a cursor, each stored as an hour and a list of minutes, and expands
 * them into zero-padded hour:minute times. The constructor picks the text colour from the day
 * bitmask and records the current hour once. bindView bolds the row for that hour and alternates
 * row backgrounds by cursor position.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.db.ScheduleTable;
import com.welvevik.traffic.model.Schedule;

import java.util.EnumSet;

public class ScheduleAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    /**
     * Holds the weekday colour by default. The constructor replaces it only when the bitmask
     * decodes to exactly the weekend set.
     */
    private int dayColor = TheApplication.getAppContext().getResources().getColor(R.color.schedule_row_text_color);

    /**
     * Read once at construction, so a long-lived adapter keeps bolding the hour in which it was
     * created.
     */
    private int currentHour;

    public ScheduleAdapter(Context context, int dayValue) {
        super(context, null, false);
        inflater = LayoutInflater.from(context);

        EnumSet day = Schedule.fromBitmask(dayValue);

        if (Schedule.WEEKEND.equals(day)) {
            dayColor = TheApplication.getAppContext().getResources().getColor(R.color.schedule_row_weekend_text_color);
        }

        Time time = new Time();
        time.setToNow();
        currentHour = time.hour;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_schedule, parent, false);

        ScheduleViewHolder viewHolder = new ScheduleViewHolder();
        viewHolder.timeView = (TextView) view.findViewById(R.id.list_item_station_title);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ScheduleViewHolder viewHolder = (ScheduleViewHolder) view.getTag();

        String row = ScheduleTable.getTime(cursor);

        // Reset because a recycled view may still be bold from the row it showed before.
        viewHolder.timeView.setTypeface(Typeface.DEFAULT);

        try {
            // Example: "7:5,30" splits into hour 7 and minutes 5 and 30, and becomes "07:05,
            // 07:30". Padding adds a single zero, and only to parts of one character.
            String[] timeCols = row.split(":");
            String hour = timeCols[0];
            String[] minutes = timeCols[1].split(",");
            StringBuilder sb = new StringBuilder();
            int m = 0;
            for (String minute : minutes) {
                if (m > 0) {
                    sb.append(", ");
                }
                if (hour.length() == 1) {
                    sb.append('0');
                }
                sb.append(hour);
                sb.append(':');
                if (minute.length() == 1) {
                    sb.append('0');
                }
                sb.append(minute);
                m++;
            }
            if (Integer.parseInt(hour) == currentHour) {
                viewHolder.timeView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            viewHolder.timeView.setText(sb);
        } catch (Exception e) {
            viewHolder.timeView.setText(row);
        }

        viewHolder.timeView.setTextColor(dayColor);

        // зебра - парность строк пересчитываем по позиции в курсоре
        if ((cursor.getPosition() % 2) == 0) {
            viewHolder.timeView.setBackgroundColor(TheApplication.getAppContext().getResources().getColor(R.color.schedule_row_color2));
        } else {
            viewHolder.timeView.setBackgroundColor(TheApplication.getAppContext().getResources().getColor(R.color.schedule_row_color1));
        }
    }
}
