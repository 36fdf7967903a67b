/*
 * Caches the title and schedule views of one active-route row for reuse.
 */
package com.welvevik.traffic.ui.adapters;

import android.view.View;
import android.widget.TextView;

public class ActiveRouteStationViewHolder {

    public TextView titleView;

    public View scheduleIcon;
}
