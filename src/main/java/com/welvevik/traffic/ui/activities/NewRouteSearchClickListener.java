/*
 * Starts the journey search when the search button is clicked. It passes four values in this
 * order: start latitude, start longitude, finish latitude and finish longitude.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.view.View;

import com.welvevik.traffic.Intents;

class NewRouteSearchClickListener implements View.OnClickListener {
    final NewRouteActivity activity;

    NewRouteSearchClickListener(NewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both startLocation and finishLocation must be set before this click.
        Intent intent = Intents.selectJourneyIntent(activity.startLocation.getLatitude(), activity.startLocation.getLongitude(),
                activity.finishLocation.getLatitude(), activity.finishLocation.getLongitude());
        activity.startActivity(intent);
    }
}
