/*
 * Checks the route map for route 1 against a local portal server, which is started before and
 * stopped after each test. Setup first loads the shipped data through StartupActivity. It then
 * opens the map and waits until both the route path overlay and the stop overlay have arrived. One
 * test reads the stop markers' screen positions, then taps the last stop with real touch events to
 * reach its station. The other test calls searchStation directly with a point that has no station.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.model.GeoLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * The route map draws the route's line and stops from the portal, frames the stops, and a
 * tapped stop opens its station, or says there is no data when no station stands there.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

    /**
     * Started in openRouteMap and stopped in stopPortal, so each test gets its own portal.
     */
    private PortalServer portal;
    private RouteMapActivity map;
    private MapView mapView;

    @Before
    public void openRouteMap() {
        portal = AppTestSupport.startPortal();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null));
        shadowOf(startup).getNextStartedActivity();
        map = Robolectric.buildActivity(RouteMapActivity.class, Intents.routeMapIntent(1, "7 Автобус")).setup().get();
        mapView = (MapView) map.findViewById(R.id.mapview);
        // The overlays are added only after the portal answers; index 0 is expected to hold the
        // path and index 1 the stops.
        assertTrue(AppTestSupport.idleUntil(() -> mapView.getOverlays().size() >= 2));
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    @Test
    public void stopsAreFramedAndATappedStopOpensItsStation() {
        assertEquals("7 Автобус", map.getTitle());
        assertTrue(mapView.getOverlays().get(0) instanceof RoutePathOverlay);
        StopItemizedOverlay stops = (StopItemizedOverlay) mapView.getOverlays().get(1);
        assertEquals(7, stops.size());
        // Starting at the integer extremes lets the first stop set both bounds.
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
        for (int i = 0; i < stops.size(); i++) {
            Point p = mapView.getProjection().toPixels(stops.getItem(i).getPoint(), null);
            // Every stop must fall inside the view, edges included.
            assertTrue(p.x >= 0 && p.x <= mapView.getWidth() && p.y >= 0 && p.y <= mapView.getHeight());
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
        }
        // framed, not just centred: the stops spread over a good part of the view
        assertTrue(right - left > mapView.getWidth() / 3);

        // the last stop's marker is drawn on top, so a tap just above its point is its own
        Point last = mapView.getProjection().toPixels(stops.getItem(6).getPoint(), null);
        // Both events share the down time t, and the up follows 50 ms later at the same pixel,
        // which the map takes as a tap on a marker.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, last.x, last.y - 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, last.x, last.y - 2, 0));
        // The tap starts a station lookup with a progress dialog on screen. The test expects that
        // dialog to be dismissed once the station screen has started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent station = shadowOf(map).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), station.getComponent().getClassName());
        // The last of the seven stops is station 7.
        assertEquals(7, station.getLongExtra("extra.station_id", 0));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aPointWithNoStationSaysNoData() {
        // A point where the test expects the portal to report no station. searchStation is called
        // directly, skipping the tap.
        GeoLocation nowhere = new GeoLocation();
        nowhere.latitude = 59.9;
        nowhere.longitude = 30.3;
        map.searchStation(nowhere);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(map.getString(R.string.label_no_data), ShadowToast.getTextOfLatestToast());
        // No screen opens on a miss, and the progress dialog is closed as well.
        assertNull(shadowOf(map).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
