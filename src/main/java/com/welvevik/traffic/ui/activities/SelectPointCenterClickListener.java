/*
 * Recenters the point picker map on the selected location and then has the activity update its
 * centre point. Without a selection the click does nothing.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;

class SelectPointCenterClickListener implements View.OnClickListener {
    final SelectPointMapActivity activity;

    SelectPointCenterClickListener(SelectPointMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedLocation != null) {
            activity.mapView.getController().setCenter(activity.selectedLocation.toGeoPoint());
            activity.updateCenterPoint();
        }
    }
}
