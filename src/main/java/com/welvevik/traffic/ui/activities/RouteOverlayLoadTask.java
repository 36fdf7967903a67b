/*
 * Loads the itinerary for the map activity's route off the main thread, then draws it on the main
 * thread. Drawing adds a path overlay and a stop marker overlay, then zooms and pans so every stop
 * is in view. The route id is read from the activity. A failed request is logged and treated like
 * no data.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Itinerary;
import com.welvevik.traffic.request.FeatureRequest;
import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.GeoPoint;

public class RouteOverlayLoadTask extends AsyncTask<String, Void, Itinerary> {
	final RouteMapActivity activity;

	public RouteOverlayLoadTask(RouteMapActivity activity) {
		this.activity = activity;
	}

	protected Itinerary loadOverlayData(String... params) {
		Itinerary result = null;
		try {
			FeatureRequest request = new FeatureRequest(activity.routeId);
			// The call result is cast to Itinerary. Any exception, including a failed cast, is
			// logged and leaves the result null.
			result = (Itinerary) request.call();
		} catch (Exception e) {
			TrafficLog.logException(TrafficLog.MASK_UI, e);
		}

		return result;
	}

	protected void showOverlay(Itinerary routeData) {
		// If the task was cancelled after loading, nothing is added to the map.
		if (isCancelled()) {
			TrafficLog.logVerbose(TrafficLog.MASK_UI, "skipped");
		} else {
			super.onPostExecute(routeData);

			if (routeData != null) {
				TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + " START size " + routeData + " bytes" + " for " + Thread.currentThread().getName());

				Drawable stopMarker = activity.getResources().getDrawable(R.drawable.bus_stop);
				RoutePathOverlay routeOverlay = new RoutePathOverlay(activity, routeData);
				activity.mapView.getOverlays().add(routeOverlay);
				StopItemizedOverlay stopsOverlay = new StopItemizedOverlay(activity, routeData, stopMarker);
				activity.mapView.getOverlays().add(stopsOverlay);

				// Bounding box of all stops in microdegrees
				int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, maxLon = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE;

				for (GeoLocation location : routeData.stops) {
					// Coordinates are scaled to integer microdegrees, the unit GeoPoint uses; for
					// example, latitude 10.5 becomes 10500000.
					int lat = (int) (1E6 * location.latitude);
					int lon = (int) (1E6 * location.longitude);
					maxLat = Math.max(lat, maxLat);
					minLat = Math.min(lat, minLat);
					maxLon = Math.max(lon, maxLon);
					minLon = Math.min(lon, minLon);
				}

				// The requested span is one and a half times the stops' extent, so markers at the
				// edges stay inside the view. For example, stops 10000 microdegrees apart in
				// latitude ask for a latitude span of 15000.
				activity.mapView.getController().zoomToSpan((int) (1.5 * Math.abs(maxLat - minLat)), (int) (1.5 * Math.abs(maxLon - minLon)));
				// The map centres on the midpoint of the bounding box; for example, latitudes
				// 10000000 and 10020000 give 10010000.
				activity.mapView.getController().animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
				activity.mapView.setBuiltInZoomControls(true);

				TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + " FINISHED" + " for " + Thread.currentThread().getName());
			} else {
				TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + " CANCELLED" + " for " + Thread.currentThread().getName());
				cancel(true);
			}
		}
	}

	@Override
	protected Itinerary doInBackground(String... params) {
		return loadOverlayData(params);
	}

	@Override
	protected void onPostExecute(Itinerary result) {
		showOverlay(result);
	}

}
