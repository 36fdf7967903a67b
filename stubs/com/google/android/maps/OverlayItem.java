/*
 * Stand-in for com.google.android.maps.OverlayItem of the Google Maps API v1 add-on, which is not
 * served: a point with a title and an optional marker of its own; the snippet it is given is not
 * kept.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * The marker's bounds place it relative to the point; null means the overlay's default marker.
	 */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/**
	 * Returns the item's own marker, or null. The state bits are not used here.
	 */
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
