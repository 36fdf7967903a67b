/*
 * Opens the directions map for the selected journey and passes its one-based number. selectedIndex
 * must point at an entry of journeys, so the click is not valid while the index is -1.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.view.View;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.model.Segment;

class SelectJourneyClickListener implements View.OnClickListener {
    final SelectJourneyActivity activity;

    SelectJourneyClickListener(SelectJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = Intents.directionsMapIntent((Segment) activity.journeys.get(activity.selectedIndex), activity.selectedIndex + 1);

        activity.startActivity(intent);
    }
}
