/*
 * Reports a row click to the adapter's callbacks with the station id captured when the row was
 * bound.
 */
package com.welvevik.traffic.ui.adapters;

import android.view.View;

class ActiveStationClickListener implements android.view.View.OnClickListener {

    final private ActiveRouteStationAdapter adapter;

    final private long stationId;

    ActiveStationClickListener(ActiveRouteStationAdapter owner, long stationId) {
        this.adapter = owner;
        this.stationId = stationId;
    }

    @Override
    public void onClick(View v) {
        adapter.callbacks.onStationClicked(stationId);
    }
}
