/*
 * Wraps setupZoomListener in a Runnable so that the setup can be retried after a delay.
 */
package com.welvevik.traffic.ui.activities;

class ZoomListenerSetupRunnable implements Runnable {

	final VehicleMapActivity activity;

	ZoomListenerSetupRunnable(VehicleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupZoomListener();
	}

}
