/*
 * Stand-in for com.google.android.maps.Projection of the Google Maps API v1 add-on, which is not
 * served: converts between map points and view pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * The add-on's Projection also has metersToEquatorPixels; this interface lacks it.
 */
public interface Projection {

	/**
	 * Fills out (or a new Point when out is null) with the view pixel of the point and returns it.
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
