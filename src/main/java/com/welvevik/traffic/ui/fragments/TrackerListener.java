package com.welvevik.traffic.ui.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Получатель разового обновления местоположения от LocationFinder.
 * Сохраняет полученное местоположение и запускает загрузку списка ближайших остановок.
 */
class TrackerListener implements LocationListener {

	final NearestStationListFragment owner;

	TrackerListener(final NearestStationListFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onLocationChanged(final Location location) {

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
