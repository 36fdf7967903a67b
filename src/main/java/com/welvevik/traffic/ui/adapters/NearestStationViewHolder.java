/*
 * Caches one nearest-station row's title and distance views and its bound station id.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.TextView;

public class NearestStationViewHolder {

    public TextView titleView;

    public TextView distanceView;

    public long stationId;
}
