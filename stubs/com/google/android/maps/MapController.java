/*
 * Stand-in for com.google.android.maps.MapController of the Google Maps API v1 add-on, which is
 * not served: moves the centre and changes the zoom level of its MapView, at once (no animation).
 */
package com.google.android.maps;

import android.graphics.Point;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Clamped to the zoom levels the map has; returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return mapView.setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return mapView.setZoom(before - 1) != before;
	}

	/**
	 * Zooms in one level keeping the map point under view pixel (x, y) where it is.
	 */
	public boolean zoomInFixing(int x, int y) {
		GeoPoint fixed = mapView.getProjection().fromPixels(x, y);
		if (!zoomIn()) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point moved = projection.toPixels(fixed, null);
		mapView.setCenter(projection.fromPixels(mapView.getWidth() / 2 + moved.x - x, mapView.getHeight() / 2 + moved.y - y));
		return true;
	}

	/**
	 * Picks the deepest zoom level at which the spans (microdegrees) fit the view around the
	 * centre. The level is worked out once the view has a size and from the centre it has then,
	 * so a following animateTo is taken into account.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
