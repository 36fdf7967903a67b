/*
 * The lookup runs off the UI thread and passes a cutoff time defaultUpdateInterval milliseconds
 * before now. Its result overwrites owner.lastLocation before startLoadTask runs on the UI thread,
 * so the station query always sees the fresh value.
 */
package com.welvevik.traffic.ui.fragments;

import android.os.AsyncTask;

import com.welvevik.traffic.location.LocationConstants;

/**
 * Асинхронно получает последнее известное местоположение пользователя
 * и затем запускает загрузку списка ближайших остановок.
 */
class FetchLocationTask extends AsyncTask<Void, Void, Void> {

	final NearestStationListFragment owner;

	FetchLocationTask(final NearestStationListFragment owner) {

		this.owner = owner;
	}

	@Override
	protected Void doInBackground(final Void... params) {

		owner.lastLocation = owner.locationTracker.findLastLocation(
				LocationConstants.minDistance,
				System.currentTimeMillis() - LocationConstants.defaultUpdateInterval);

		return null;
	}

	protected void onPostExecute(final Void result) {

		owner.startLoadTask();
	}
}
