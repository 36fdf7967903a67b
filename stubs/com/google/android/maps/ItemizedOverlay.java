/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps API v1 add-on, which is
 * not served: draws a marker per item and hands a tap on a marker to onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() items through createItem; call it again after the items change.
	 */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Sets the bounds so the bottom centre of the drawable is on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Items are drawn in index order, so later ones cover earlier ones; the add-on's
		// ItemizedOverlay orders its drawing by latitude instead.
		for (Item item : items) {
			Drawable marker = item != null ? markerOf(item) : null;
			if (marker != null) {
				Point p = projection.toPixels(item.getPoint(), null);
				drawAt(canvas, marker, p.x, p.y, shadow);
			}
		}
	}

	/**
	 * The last drawn item whose marker bounds, placed at its point, hold the tap gets onTap(index).
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = item != null ? markerOf(item) : null;
			if (marker != null) {
				Point at = projection.toPixels(item.getPoint(), null);
				if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
					return onTap(i);
				}
			}
		}
		return false;
	}

	/**
	 * Called for a tap on item index; return true when handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}
}
