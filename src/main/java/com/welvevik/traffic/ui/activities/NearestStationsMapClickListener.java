/*
 * Opens the nearest-stations map for the station list fragment's last location and its stations
 * when the map button is clicked.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.NearestStationListFragment;

class NearestStationsMapClickListener implements View.OnClickListener {
    final NearestStationsActivity activity;

    NearestStationsMapClickListener(NearestStationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cast expects the fragment in the station list slot to be a
        // NearestStationListFragment.
        final NearestStationListFragment fragment = (NearestStationListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_nearest_stations_fragment_slot_station_list);
        final Location lastKnownLocation = fragment.getLastLocation();
        // Without a known location the click does nothing.
        if (lastKnownLocation != null) {
            final Intent intent = Intents.nearestStationMapIntent(lastKnownLocation.getLatitude(),
                    lastKnownLocation.getLongitude(),
                    fragment.getStations());
            // If Intents returns no intent, no activity is started.
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
