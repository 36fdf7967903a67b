/*
 * Map overlay that traces a route's trips as lines on a Google Maps view. On each draw it projects
 * every consecutive pair of GeoLocations in each trip to screen pixels with the view's current
 * projection and joins them. This keeps the lines in place as the map pans and zooms.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Itinerary;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * Draws each trip of the route as straight segments between consecutive points. Markers come from
 * StopItemizedOverlay.
 */
class RoutePathOverlay extends Overlay {

    final RouteMapActivity activity;
    /**
     * Read afresh on every draw, so a route assigned here shows at the next redraw.
     */
    Itinerary route;

    public RoutePathOverlay(RouteMapActivity activity, Itinerary route) {
        super();
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Only the non-shadow pass draws, so lines are not drawn twice.
        if (!shadow) {
            // A new Paint is made on each draw and keeps Paint's default color, since only width,
            // alpha and antialiasing are set.
            Paint pathPaint = new Paint();

            pathPaint.setStrokeWidth(5);
            // Alpha 120 of 255 leaves the map under the line partly visible.
            pathPaint.setAlpha(120);
            pathPaint.setAntiAlias(true);

            for (ArrayList<GeoLocation> path : route.trips) {
                // Starts at 1 to pair each point with the one before it. A path with fewer than
                // two points draws nothing.
                for (int i = 1; i < path.size(); i++) {
                    // The projection is fetched for every segment and maps a point to pixels for
                    // the current zoom and scroll.
                    Projection projection = mapView.getProjection();
                    GeoLocation gl = path.get(i - 1);
                    GeoPoint gp = gl.toGeoPoint();

                    Point point1 = new Point();
                    projection.toPixels(gp, point1);

                    gl = path.get(i);
                    gp = gl.toGeoPoint();

                    Point point2 = new Point();
                    projection.toPixels(gp, point2);
                    // Consecutive segments share an endpoint, so every inner point of a trip is
                    // projected twice, once as the end of one segment and once as the start of the
                    // next.
                    canvas.drawLine(point1.x, point1.y, point2.x, point2.y, pathPaint);
                }
            }

            super.draw(canvas, mapView, shadow);
        }
    }
}
