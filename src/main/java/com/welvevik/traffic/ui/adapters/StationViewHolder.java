/*
 * Caches one station row's title view and the station id bound to it.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.TextView;

public class StationViewHolder {

    public TextView titleView;

    public long stationId;
}
