/*
 * Looks up the last known location off the main thread and copies its coordinates into the map
 * activity's latitude and longitude fields. Then, on the main thread, it zooms the map to level 17
 * and animates to those coordinates. doInBackground and onPostExecute only delegate to
 * loadLocation and showLocation.
 */
package com.welvevik.traffic.ui.activities;

import android.os.AsyncTask;

import com.welvevik.traffic.location.LocationConstants;
import com.welvevik.traffic.util.GeoUtils;

class LocationLoadTask extends AsyncTask<Void, Void, Void> {
    final SelectPointMapActivity activity;

    LocationLoadTask(SelectPointMapActivity activity) {
        this.activity = activity;
    }

    protected Void loadLocation(Void... params) {
        activity.lastLocation = activity.locationProvider.findLastLocation(LocationConstants.minDistance,
                System.currentTimeMillis() - LocationConstants.defaultUpdateInterval);

        // With no recent fix, the activity's existing coordinates are kept and the map centres on
        // them.
        if (activity.lastLocation != null) {
            activity.latitude = activity.lastLocation.getLatitude();
            activity.longitude = activity.lastLocation.getLongitude();
        }

        return null;
    }

    protected void showLocation(Void result) {
        activity.mapView.getController().setZoom(17);
        activity.mapView.getController().animateTo(GeoUtils.toGeoPoint(activity.latitude, activity.longitude));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadLocation(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showLocation(result);
    }
}
