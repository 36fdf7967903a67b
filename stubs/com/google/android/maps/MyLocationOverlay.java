/*
 * Stand-in for com.google.android.maps.MyLocationOverlay of the Google Maps API v1 add-on, which
 * is not served: follows the system LocationManager (GPS and network providers) and draws a dot at
 * the user's position.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Has no compass: enableCompass, runOnFirstFix and the add-on's other compass and first-fix
 * methods are absent here.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final MapView mapView;
	private final LocationManager locationManager;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Takes the newest last known location and asks for updates from the GPS and network
	 * providers. Returns whether either of them is enabled.
	 */
	public synchronized boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
					lastFix = known;
				}
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				enabled |= locationManager.isProviderEnabled(provider);
			}
		}
		mapView.invalidate();
		return enabled;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/**
	 * The last fix as a map point, or null before the first one.
	 */
	public GeoPoint getMyLocation() {
		Location fix = lastFix;
		if (fix == null) {
			return null;
		}
		return new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint point = getMyLocation();
		if (shadow || point == null) {
			return;
		}
		// A fixed white-ringed dot only; the add-on's overlay also draws an accuracy circle around
		// the fix.
		Point p = mapView.getProjection().toPixels(point, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(p.x, p.y, 9, paint);
		paint.setColor(0xFF3366CC);
		canvas.drawCircle(p.x, p.y, 7, paint);
	}

	public void onLocationChanged(Location location) {
		lastFix = location;
		mapView.invalidate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
