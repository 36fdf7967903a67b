/*
 * An itemized overlay that shows at most one item, the current vehicle image marker, which is
 * centred on a map point. Lifting a finger from the map asks the manager to reload the image for
 * the view as it now stands.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class VehicleOverlay extends ItemizedOverlay {

	private OverlayItem item;
	private VehicleOverlayManager manager;

	public VehicleOverlay(VehicleOverlayManager manager) {
		// Starts with an empty item at 0,0 and an empty drawable until setItem provides the real
		// image.
		super(VehicleMapActivity.emptyDrawable);
		TrafficLog.logVerbose(TrafficLog.MASK_UI);

		this.item = createEmptyItem();
		this.manager = manager;
		
		populate();
	}

	private static OverlayItem createEmptyItem() {
		return new OverlayItem(new GeoPoint(0, 0), "", "");
	}

	public void setItem(OverlayItem item) {
		this.item = item;

		// populate must run after each replacement so the map picks up the new item.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws the marker plainly too, so no shadow is ever painted.
		super.draw(canvas, mapView, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		boolean result = super.onTouchEvent(event, mapView);
		// Reloading on ACTION_UP fetches a new image after a pan has finished, not during it.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			manager.refresh();
		}

		return result;
	}

	@Override
	public int size() {
		// Reports one item unless setItem was given null.
		return (item != null) ? 1 : 0;
	}

}
