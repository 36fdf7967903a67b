/*
 * Opens the point picker map at the current finish location, or at latitude and longitude 0 when
 * none is set. It waits for the picker's result under request code 2.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.view.View;

import com.welvevik.traffic.Intents;

class NewRouteEndClickListener implements View.OnClickListener {
    final NewRouteActivity activity;

    NewRouteEndClickListener(NewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        double latitude = 0;
        double longitude = 0;
        if (activity.finishLocation != null) {
            latitude = activity.finishLocation.getLatitude();
            longitude = activity.finishLocation.getLongitude();
        }

        Intent intent = Intents.selectPointMapIntent(latitude, longitude);
        // Code 2 marks the finish point; the start picker uses 1.
        activity.startActivityForResult(intent, 2);
    }
}
