/*
 * Base for map screens that overlay a server-rendered vehicle image. onCreate takes start
 * coordinates from the intent. onResume schedules a load one second later, and zoom buttons and
 * the overlay's own touches trigger reloads. onPause cancels the pending and running loads.
 * Subclasses must set mapView and overlayManager in onCreate, because onResume and onPause use
 * mapView directly. The static helpers turn the visible region into a mercator bounding box string
 * for the image request.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.welvevik.traffic.ui.actionbar.ActionBarMapActivity;
import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public abstract class VehicleMapActivity extends MapActivity {

	protected double latitude;
	protected double longitude;

	protected MapView mapView;
	protected VehicleOverlayManager overlayManager;

	private Handler handler = new Handler();
	private VehicleRefreshRunnable refreshRunnable;

	/**
	 * Default marker for VehicleOverlay before a real image is set.
	 */
	static final Drawable emptyDrawable = new BitmapDrawable(Resources.getSystem());

	// Spherical Mercator (EPSG:900913) projection of a latitude/longitude pair
	public static Pair toWebMercator(double lat, double lon) {
		// 2.0037508342789244E07 is the projection's x at longitude 180. For example, longitude 90
		// gives x of about 10018754, and latitude 0 gives tan(pi/4) = 1, log 0, so y = 0.
		Double x = lon * 2.0037508342789244E07 / 180.0;
		Double y = Math.log(Math.tan((90 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0);
		y = 2.0037508342789244E07 * y / 180.0;

		return new Pair(x, y);
	}

	public static String getBoundingBoxParam(MapView mapView) {
		int latSpan = mapView.getLatitudeSpan();
		int lonSpan = mapView.getLongitudeSpan();
		int mapLatE6 = mapView.getMapCenter().getLatitudeE6();
		int mapLonE6 = mapView.getMapCenter().getLongitudeE6();

		// Spans are halved in integer microdegrees first. For example, a centre of 55750000 with a
		// span of 20000 gives minLat 55.74 and maxLat 55.76.
		double minLat = (mapLatE6 - latSpan / 2) / 1e6;
		double minLon = (mapLonE6 - lonSpan / 2) / 1e6;
		double maxLat = (mapLatE6 + latSpan / 2) / 1e6;
		double maxLon = (mapLonE6 + lonSpan / 2) / 1e6;

		Pair p1 = toWebMercator(minLat, minLon);
		Pair p2 = toWebMercator(maxLat, maxLon);

		// The result reads minX,minY,maxX,maxY, because each pair holds the longitude-derived x
		// first.
		return p1.first.toString() + "," + p1.second.toString() + "," + p2.first.toString() + "," + p2.second.toString();
	}

	void setupZoomListener() {
		// Does nothing when the zoom buttons controller is not yet available.
		if (mapView != null && mapView.getZoomButtonsController() != null) {
			mapView.getZoomButtonsController().setOnZoomListener(new VehicleZoomListener(this));
		}
	}

	void setProgressVisible(boolean visible) {
		// Only action-bar map activities have a progress indicator. Other subclasses get no
		// effect.
		if (this instanceof ActionBarMapActivity) {
			((ActionBarMapActivity) this).getActionBarHelper().setProgressVisible(visible);
		}
	}

	public void loadOverlays() {
		if (overlayManager != null) {
			setProgressVisible(true);
			// The refresh keeps the current image until the new one arrives and cancels any load
			// still running.
			overlayManager.refresh();
		}
	}

	public void cancelOverlayLoad() {
		if (overlayManager != null) {
			overlayManager.cancelSync();
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrafficLog.logVerbose(TrafficLog.MASK_UI);

		Intent intent = getIntent();
		// An extra of exactly 0 is treated like a missing one, so both fall back to the same
		// default coordinates.
		latitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_LATITUDE", 59.938902);
		longitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_LONGITUDE", 30.315249);
		latitude = latitude != 0 ? latitude : 59.938902;
		longitude = longitude != 0 ? longitude : 30.315249;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any running overlay download, and the refresh still waiting, so neither
		// completes into a paused screen.
		mapView.removeCallbacks(refreshRunnable);
		cancelOverlayLoad();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// If the controller is not ready, one retry follows after 1000 ms. No further retry is
		// made if it is still missing then.
		if (mapView != null && mapView.getZoomButtonsController() != null) {
			setupZoomListener();
		} else {
			handler.postDelayed(new ZoomListenerSetupRunnable(this), 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new runnable is made on each resume, and onPause removes that same instance. The first
		// load runs one second after the screen resumes.
		refreshRunnable = new VehicleRefreshRunnable(this);
		mapView.postDelayed(refreshRunnable, 1000);
	}

}
