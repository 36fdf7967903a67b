/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps API v1 add-on, which is not
 * served. It loads and draws no map: it shows a plain background with its overlays drawn over it
 * in a Web Mercator projection (256-pixel tiles) around its centre, pans when dragged and hands
 * touches and taps to the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	/**
	 * A single fixed range of levels for every place; the add-on's view has getMaxZoomLevel, whose
	 * top level varies with the map, and this one has no such method.
	 */
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private ZoomButtonsController zoomButtonsController;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	/** A span asked by zoomToSpan, waiting for the view to have a size; -1 when none */
	private int spanLatE6 = -1;
	private int spanLonE6 = -1;

	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		// No check is made on the host: the add-on's MapView throws when it is not created inside
		// a MapActivity, while this one works in any Activity.
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (getBackground() == null) {
			setBackgroundColor(0xFFEEEEEE);
		}
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		if (spanLatE6 >= 0 && getWidth() > 0 && getHeight() > 0) {
			zoomLevel = fitZoom(spanLatE6, spanLonE6);
			spanLatE6 = -1;
		}
		return zoomLevel;
	}

	/**
	 * Microdegrees of latitude from the top to the bottom edge of the view.
	 */
	public int getLatitudeSpan() {
		return projection.fromPixels(0, 0).getLatitudeE6() - projection.fromPixels(0, getHeight()).getLatitudeE6();
	}

	/**
	 * Microdegrees of longitude from the left to the right edge of the view.
	 */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() / scale() * 360e6);
	}

	/**
	 * The controller is made on first use; its OnZoomListener is where zoom button presses go.
	 */
	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null) {
			zoomButtonsController = new ZoomButtonsController(this);
		}
		return zoomButtonsController;
	}

	/**
	 * Does nothing: the stand-in puts no zoom buttons on the screen by itself.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Does nothing: the stand-in puts no zoom buttons on the screen by itself.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int level) {
		spanLatE6 = -1;
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		spanLatE6 = Math.abs(latSpanE6);
		spanLonE6 = Math.abs(lonSpanE6);
		invalidate();
	}

	private int fitZoom(int latSpanE6, int lonSpanE6) {
		double north = worldY(center.getLatitudeE6() + latSpanE6 / 2);
		double south = worldY(center.getLatitudeE6() - latSpanE6 / 2);
		for (int z = MAX_ZOOM; z > MIN_ZOOM; z--) {
			double s = 256.0 * (1L << z);
			if ((south - north) * s <= getHeight() && lonSpanE6 / 360e6 * s <= getWidth()) {
				return z;
			}
		}
		return MIN_ZOOM;
	}

	private double scale() {
		return 256.0 * (1L << getZoomLevel());
	}

	/** Longitude as a fraction of the world's width, 0 at -180 */
	private static double worldX(int lonE6) {
		return (lonE6 / 1e6 + 180) / 360;
	}

	/** Latitude as a fraction of the world's height in Web Mercator, 0 at the top */
	private static double worldY(int latE6) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1e6));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private class MercatorProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double s = scale();
			out.x = (int) Math.round((worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6())) * s + getWidth() / 2.0);
			out.y = (int) Math.round((worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6())) * s + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double s = scale();
			double wx = worldX(center.getLongitudeE6()) + (x - getWidth() / 2.0) / s;
			double wy = worldY(center.getLatitudeE6()) + (y - getHeight() / 2.0) / s;
			double lat = 360 / Math.PI * Math.atan(Math.exp((0.5 - wy) * 2 * Math.PI)) - 90;
			double lon = wx * 360 - 180;
			return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * Draws every overlay's shadow pass, then every overlay's own pass, in list order.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Offers the event to the overlays, topmost first. Otherwise a drag pans the map, and a down
	 * and up within the touch slop is a tap, offered to the overlays topmost first as a map point.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i).onTouchEvent(ev, this)) {
				return true;
			}
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int dx = Math.round(lastX - x);
				int dy = Math.round(lastY - y);
				setCenter(projection.fromPixels(getWidth() / 2 + dx, getHeight() / 2 + dy));
				lastX -= dx;
				lastY -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels((int) x, (int) y);
				for (int i = current.size() - 1; i >= 0; i--) {
					if (current.get(i).onTap(p, this)) {
						break;
					}
				}
				invalidate();
			}
			break;
		}
		return true;
	}
}
