/*
 * Draws each route of the activity's journey as a polyline of straight segments between
 * consecutive stops. Stop coordinates are projected to screen pixels on every draw, so the lines
 * follow panning and zooming.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Route;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;


class RouteOverlay extends Overlay {

	final DirectionsMapActivity activity;

	RouteOverlay(DirectionsMapActivity activity) {
		this.activity = activity;
	}

	public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing only in the non-shadow pass keeps the lines from being painted twice per frame.
		if (!shadow) {
			Paint paint = new Paint();
			paint.setStrokeWidth(5);
			// An alpha of 120 out of 255 makes the default black stroke semi-transparent, so the
			// map stays visible beneath it.
			paint.setAlpha(120);
			paint.setAntiAlias(true);

			for (Route route : activity.journey.items) {

				// Starting at 1 pairs each stop with the one before it. A route with fewer than
				// two stops draws nothing.
				for (int i = 1; i < route.stops.size(); i++) {

					Projection projection = activity.mapView.getProjection();
					Point point1 = new Point();
					projection.toPixels(((GeoLocation) route.stops.get(i - 1)).toGeoPoint(), point1);
					Point point2 = new Point();
					projection.toPixels(((GeoLocation) route.stops.get(i)).toGeoPoint(), point2);

					canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
				}
			}
			super.draw(canvas, mapView, shadow);
		}
	}

}
