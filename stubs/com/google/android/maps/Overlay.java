/*
 * Stand-in for com.google.android.maps.Overlay of the Google Maps API v1 add-on, which is not
 * served: something drawn over a MapView that can take its touches and taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class Overlay {

	public Overlay() {
	}

	/**
	 * The MapView calls this twice a frame for every overlay: first all with shadow true, then
	 * all with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap at p; returning true stops the MapView offering it to the overlays below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/**
	 * Every touch event, topmost overlay first; returning true consumes it.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	/**
	 * Draws the drawable with its bounds offset to (x, y). No shadow is drawn.
	 */
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}
}
