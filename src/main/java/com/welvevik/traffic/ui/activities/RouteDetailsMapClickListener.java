/*
 * Opens the route map for the details screen's current route id and route name when the map button
 * is clicked.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.Intents;

class RouteDetailsMapClickListener implements View.OnClickListener {
    final RouteDetailsActivity activity;

    RouteDetailsMapClickListener(RouteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(Intents.routeMapIntent(activity.routeId, activity.routeName));
    }
}
