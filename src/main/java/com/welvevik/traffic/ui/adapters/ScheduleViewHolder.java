/*
 * Caches the single time text view of one schedule row.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.TextView;

public class ScheduleViewHolder {

    public TextView timeView;

}
