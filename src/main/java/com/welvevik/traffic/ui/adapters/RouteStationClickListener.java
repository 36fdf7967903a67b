/*
 * Captures one row's route id, number, type label and title, and on a row click reports them to
 * the adapter's onRouteClicked.
 */
package com.welvevik.traffic.ui.adapters;

import android.view.View;

class RouteStationClickListener implements android.view.View.OnClickListener {

    final private RouteStationAdapter adapter;

    final private long routeId;

    final private String typeLabel;

    final private String routeNumber;

    final private String routeTitle;

    RouteStationClickListener(RouteStationAdapter owner, long routeId,
                              String typeLabel, String routeNumber, String routeTitle) {
        this.adapter = owner;
        this.routeId = routeId;
        this.typeLabel = typeLabel;
        this.routeNumber = routeNumber;
        this.routeTitle = routeTitle;
    }

    @Override
    public void onClick(View v) {
        // The label puts the number first: 12 and Bus give "12 Bus". An empty typeLabel leaves "12
        // " with a trailing space.
        StringBuilder sb = new StringBuilder();
        sb.append(routeNumber).append(" ").append(typeLabel);
        adapter.callbacks.onRouteClicked(routeId, sb.toString(), routeTitle);
    }

}
