package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;

import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Itinerary;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per stop in route.stops. A tap searches the station at that stop.
 */
class StopItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    final RouteMapActivity activity;
    private List<OverlayItem> items = new ArrayList<OverlayItem>();
    private Itinerary route;

    public StopItemizedOverlay(RouteMapActivity activity, Itinerary route, Drawable marker) {
        super(marker);
        this.activity = activity;
        this.route = route;
        // Anchors the marker's bottom centre on the stop's coordinates.
        boundCenterBottom(marker);

        // Items follow route.stops order, so a tap index maps back to the same stop.
        for (GeoLocation gl : route.stops) {
            items.add(new OverlayItem(gl.toGeoPoint(), "", ""));
        }
        // Must run after items is filled, since it reads them through size and createItem.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    protected boolean onTap(int i) {
        // Failures are only printed, and the tap is still reported as handled.
        try {
            GeoLocation gl = route.stops.get(i);
            if (gl != null) {
                activity.searchStation(gl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int size() {
        return items.size();
    }

}
