package com.welvevik.traffic.ui.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Слушатель обновлений от лучшего, но выключенного провайдера местоположения.
 * Сохраняет полученное местоположение и запускает загрузку списка ближайших остановок.
 */
class UpdateListener implements LocationListener {

	final NearestStationListFragment owner;

	UpdateListener(final NearestStationListFragment owner) {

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
