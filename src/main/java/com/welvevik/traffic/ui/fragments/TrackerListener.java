/*
 * LocationListener that writes each fix into the fragment's lastLocation and then starts its load
 * task, so the query runs on the newest fix; provider events are ignored.
 */
package com.welvevik.traffic.ui.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes a one-off location fix for the list: stores it and starts the nearest-station query.
 */
class TrackerListener implements LocationListener {

	final NearestStationListFragment owner;

	TrackerListener(final NearestStationListFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onLocationChanged(final Location location) {

		// Set before startLoadTask so the task reads this fix.
		owner.lastLocation = location;

		owner.startLoadTask();
	}

	@Override
	public void onProviderDisabled(final String provider) {
	}

	@Override
	public void onProviderEnabled(final String provider) {
	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
	}
}
