/*
 * Captures one row's station and route values when the row is bound and, when the schedule icon is
 * clicked, sends them with a title to the adapter's onRouteSelected callback.
 */
package com.welvevik.traffic.ui.adapters;

import android.view.View;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;

class RouteStationActionListener implements android.view.View.OnClickListener {

    final private RouteStationAdapter adapter;

    final private long stationId;

    final private String typeLabel;

    final private String routeNumber;

    final private String stationName;

    RouteStationActionListener(RouteStationAdapter owner, String typeLabel, String routeNumber, long stationId, String stationName) {
        this.adapter = owner;
        this.typeLabel = typeLabel;
        this.routeNumber = routeNumber;
        this.stationId = stationId;
        this.stationName = stationName;
    }

    @Override
    public void onClick(View v) {
        // The title is typeLabel, a space, the label_num text, then routeNumber with no gap. So
        // Tram and 5 give Tram, a space, that label and 5.
        StringBuilder sb = new StringBuilder(typeLabel);
        sb.append(' ')
                .append(TheApplication.getAppContext().getString(R.string.label_num))
                .append(routeNumber);

        adapter.callbacks.onRouteSelected(stationId, sb.toString(), stationName, routeNumber);
    }
}
