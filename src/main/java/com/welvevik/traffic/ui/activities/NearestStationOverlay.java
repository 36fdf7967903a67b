/*
 * Builds a map overlay once, in the constructor, from the activity's coordinates and station list.
 * The overlay holds the user's own position marker first, then one marker per nearby station,
 * titled with the station name. A tap on a station marker opens that station's details screen.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.NearestStation;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NearestStationOverlay extends ItemizedOverlay {

	private List overlayItems = new ArrayList();
	final NearestStationMapActivity activity;

	public NearestStationOverlay(NearestStationMapActivity activity, Drawable myLocationMarker, Drawable stationMarker) {
		super(stationMarker);
		this.activity = activity;

		// boundCenterBottom sets each marker's bounds so the middle of its bottom edge rests on
		// the item's point.
		boundCenterBottom(stationMarker);
		boundCenterBottom(myLocationMarker);

		OverlayItem item = new OverlayItem(GeoUtils.toGeoPoint(activity.latitude, activity.longitude), "", "");
		item.setMarker(myLocationMarker);
		overlayItems.add(item);

		// Without the stations extra the list is null and only the user's position is shown.
		if (activity.stations != null) {
			Iterator it = activity.stations.iterator();
			while (it.hasNext()) {
				NearestStation station = (NearestStation) it.next();
				overlayItems.add(new OverlayItem(GeoUtils.toGeoPoint(station.latitude, station.longitude), station.stationName, station.stationName));
			}
		}

		// populate must follow the filling of the list, because the overlay reads its items
		// through size and createItem at this point.
		populate();
	}

	protected OverlayItem createItem(int i) {
		return (OverlayItem) overlayItems.get(i);
	}

	// Index 0 is the user's own position, so stations are shifted by one
	protected boolean onTap(int index) {
		try {
			// The user's own marker gives index -1, and get throws for it. A null station list
			// throws as well. Both exceptions are swallowed below, so such taps do nothing.
			NearestStation station = (NearestStation) activity.stations.get(index - 1);
			if (station != null) {
				activity.startActivity(Intents.stationDetailsIntent(station.stationId));
			}
		} catch (Exception e) {
		}
		// The tap is reported as handled even when no screen was opened.
		return true;
	}

	public int size() {
		return overlayItems.size();
	}
}
