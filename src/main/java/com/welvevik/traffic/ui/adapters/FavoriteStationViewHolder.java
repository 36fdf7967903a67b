/*
 * Caches one favorite row's title view and the station id last bound to it.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.TextView;

public class FavoriteStationViewHolder {

    public TextView title;

    public long stationId;
}
