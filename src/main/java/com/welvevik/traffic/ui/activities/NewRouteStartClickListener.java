/*
 * Opens the point picker map at the current start location, or at latitude and longitude 0 when
 * none is set. It waits for the picker's result under request code 1.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.view.View;

import com.welvevik.traffic.Intents;

class NewRouteStartClickListener implements View.OnClickListener {
    final NewRouteActivity activity;

    NewRouteStartClickListener(NewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        double latitude = 0;
        double longitude = 0;
        if (activity.startLocation != null) {
            latitude = activity.startLocation.getLatitude();
            longitude = activity.startLocation.getLongitude();
        }

        Intent intent = Intents.selectPointMapIntent(latitude, longitude);
        // Code 1 marks the start point; the finish picker uses 2.
        activity.startActivityForResult(intent, 1);
    }
}
