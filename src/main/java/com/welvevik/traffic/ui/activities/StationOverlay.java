/*
 * Itemized overlay holding a single marker, placed at the latitude and longitude read from the
 * station map activity when the overlay is built.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;

import com.welvevik.traffic.util.GeoUtils;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

/**
 * One marker, on the station the map was opened for.
 */
class StationOverlay extends ItemizedOverlay<OverlayItem> {

	private final OverlayItem item;

	public StationOverlay(StationMapActivity activity, Drawable marker) {
		super(boundCenterBottom(marker));
		item = new OverlayItem(GeoUtils.toGeoPoint(activity.latitude, activity.longitude), "", "");
		// populate must come after item is set, because it calls size and createItem to build the
		// overlay's items.
		populate();
	}

	protected OverlayItem createItem(int i) {
		return item;
	}

	public int size() {
		return 1;
	}
}
