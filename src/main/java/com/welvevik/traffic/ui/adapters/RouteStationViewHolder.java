/*
 * Caches the title, number, time, vehicle icon and schedule icon views of one route-station row.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class RouteStationViewHolder {
    public TextView titleView;

    public TextView numberView;

    public TextView timeView;

    public ImageView iconView;

    public ImageView scheduleIcon;
}
