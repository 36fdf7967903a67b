/*
 * Shows a single draggable choice on the map. Every tap moves the marker there, pans to it, and
 * writes the point's latitude and longitude into the activity's selectedLocation. The constructor
 * seeds both the marker and selectedLocation from the given coordinates.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Canvas;
import android.graphics.Point;

import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

class SelectPointOverlay extends Overlay {

	private GeoPoint point;
	final SelectPointMapActivity activity;

	public SelectPointOverlay(SelectPointMapActivity activity, double latitude, double longitude) {
		super();
		this.activity = activity;
		setPoint(GeoUtils.toGeoPoint(latitude, longitude));
	}

	public GeoPoint getPoint() {
		return point;
	}

	/**
	 * Each call replaces selectedLocation with a new object instead of changing the old one. The
	 * point must not be null.
	 */
	public void setPoint(GeoPoint point) {
		this.point = point;
		activity.selectedLocation = new GeoLocation();
		// E6 values are microdegrees. For example, 55750000 / 1E6 gives 55.75.
		activity.selectedLocation.latitude = point.getLatitudeE6() / 1E6;
		activity.selectedLocation.longitude = point.getLongitudeE6() / 1E6;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			if (point != null) {
				Point posn = mapView.getProjection().toPixels(point, null);
				float posnx = posn.x;
				float posny = posn.y;
				// Subtracting half the bitmap's width and height centres the marker on the point.
				canvas.drawBitmap(activity.markerBitmap, posnx - activity.markerBitmap.getWidth() / 2, posny - activity.markerBitmap.getHeight() / 2, null);
			}
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// The point moves on every tap, whatever the superclass returns.
		boolean result = super.onTap(p, mapView);
		setPoint(p);
		activity.mapView.getController().animateTo(p);
		return result;
	}
}
