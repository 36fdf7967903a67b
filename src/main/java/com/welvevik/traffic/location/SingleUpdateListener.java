/*
 * Receives the one-shot update that PreGingerbreadLastLocationFinder requests, passes it to the
 * finder's listener, and then unregisters itself so the request delivers only one fix. It reads
 * the finder's fields directly, so it depends on the finder's constructor having set
 * locationManager.
 */
package com.welvevik.traffic.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class SingleUpdateListener implements LocationListener {
    final PreGingerbreadLastLocationFinder preGingerbreadLocationFinder;

    SingleUpdateListener(PreGingerbreadLastLocationFinder preGingerbreadLocationFinder) {
        this.preGingerbreadLocationFinder = preGingerbreadLocationFinder;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(PreGingerbreadLastLocationFinder.TAG, "Single Location Update Received: " + location.getLatitude() + "," + location.getLongitude());
        // The listener is read when the fix arrives, so a listener set after the request still
        // receives it.
        if ((preGingerbreadLocationFinder.listener != null) && (location != null)) {
            preGingerbreadLocationFinder.listener.onLocationChanged(location);
        }

        // Remove the single update listener
        preGingerbreadLocationFinder.locationManager.removeUpdates(preGingerbreadLocationFinder.singleUpdateListener);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Ignore
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Ignore
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Ignore
    }
}
