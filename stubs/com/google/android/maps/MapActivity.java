/*
 * Stand-in for com.google.android.maps.MapActivity of the Google Maps API v1 add-on, which is not
 * served: a plain Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the screen shows route information; the map service asks this for its terms of use.
	 */
	protected abstract boolean isRouteDisplayed();
}
