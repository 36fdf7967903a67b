/*
 * Wraps the map activity's loadOverlays in a Runnable so that it can be posted with a delay.
 */
package com.welvevik.traffic.ui.activities;

class VehicleRefreshRunnable implements Runnable {

	final VehicleMapActivity activity;

	VehicleRefreshRunnable(VehicleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadOverlays();
	}

}
