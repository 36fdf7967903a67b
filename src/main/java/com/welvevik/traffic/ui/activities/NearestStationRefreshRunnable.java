/*
 * Wraps the nearest-station map activity's refreshStations call in a Runnable so that it can be
 * scheduled.
 */
package com.welvevik.traffic.ui.activities;

class NearestStationRefreshRunnable implements Runnable {

	final NearestStationMapActivity activity;

	NearestStationRefreshRunnable(NearestStationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshStations();
	}

}
