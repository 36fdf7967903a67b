/*
 * Stand-in for com.google.android.maps.OverlayItem of the Google Maps API v1 add-on, which is not
 * served: a point with a title, a snippet and an optional marker of its own.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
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
