/*
 * Applies zoom button presses to the map, then reloads the vehicle image for the new scale.
 */
package com.welvevik.traffic.ui.activities;

import android.widget.ZoomButtonsController;

class VehicleZoomListener implements ZoomButtonsController.OnZoomListener {

	final VehicleMapActivity activity;

	VehicleZoomListener(VehicleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onZoom(boolean zoomIn) {
		if (zoomIn) {
			activity.mapView.getController().zoomIn();
		} else {
			activity.mapView.getController().zoomOut();
		}
		// Reloads after every zoom step, whether in or out.
		activity.loadOverlays();
	}

}
