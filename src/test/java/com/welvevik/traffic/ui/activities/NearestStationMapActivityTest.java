/*
 * Tests NearestStationMapActivity opened three ways: from the nearest-stations list's map button,
 * from the Home logo, and directly without a station list. Helpers from
 * NearestStationsActivityTest provide the GPS fix at 59.9343, 30.3351 and the startup flow, and
 * tap() sends touches at a projected point. The checks cover the overlay's items and framing,
 * marker taps, centring on the user, reloading vehicles through refresh, and location updates that
 * are registered only while the activity is resumed.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;
import com.welvevik.traffic.util.GeoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import portal.PortalServer;

/**
 * The nearest-station map, framed on the listed stations or following the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowSdkSandboxActivityAuthority.class)
public class NearestStationMapActivityTest {

    private final PortalServer portal = AppTestSupport.startPortal();

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Sends a down and an up at the same pixel, 5 px above the point, both with event time 0.
     */
    private static void tap(MapView mapView, GeoPoint point) {
        Point p = mapView.getProjection().toPixels(point, null);
        // markers stand on their point, so a tap just above it hits
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    @Test
    public void viewOnMapShowsTheListedStationsAroundTheUserAndAMarkerOpensItsStation() throws Exception {
        Activity home = NearestStationsActivityTest.home(NearestStationsActivityTest.location(59.9343, 30.3351));
        home.findViewById(R.id.dashboard_item_nearest_stations).performClick();
        NearestStationsActivity list = (NearestStationsActivity) AppTestSupport.startNext(home);
        // Navigation item 2 is the distance at which seven stations are listed.
        list.getActionBar().setSelectedNavigationItem(2);
        assertTrue(AppTestSupport.idleUntil(() -> NearestStationsActivityTest.list(list).getCount() == 7));
        list.findViewById(R.id.activity_nearest_stations_view_on_map_button).performClick();
        NearestStationMapActivity map = (NearestStationMapActivity) AppTestSupport.startNext(list);
        // Idling lets the map activity finish its work on the main looper before the overlay is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        NearestStationOverlay overlay = (NearestStationOverlay) map.mapView.getOverlays().get(0);
        // Eight items: the user at index 0 and the seven listed stations.
        assertEquals(8, overlay.size());
        assertEquals(GeoUtils.toGeoPoint(59.9343, 30.3351), overlay.getItem(0).getPoint());
        // Every item projects inside the view's bounds, so the map is framed on all of them.
        for (int i = 0; i < overlay.size(); i++) {
            Point p = map.mapView.getProjection().toPixels(overlay.getItem(i).getPoint(), null);
            assertTrue(p.x >= 0 && p.x <= map.mapView.getWidth() && p.y >= 0 && p.y <= map.mapView.getHeight());
        }
        assertEquals("Гостиный двор", overlay.getItem(1).getTitle());

        // A tap on item 0, the user, starts nothing; a tap on item 1, Гостиный двор, opens
        // StationDetailsActivity with station id 4.
        tap(map.mapView, overlay.getItem(0).getPoint());
        assertNull(shadowOf(map).getNextStartedActivity());
        tap(map.mapView, overlay.getItem(1).getPoint());
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(4L, details.getLongExtra("extra.station_id", 0));
    }

    @Test
    public void fromTheLogoTheMapFollowsTheUserAndRefreshReloadsVehicles() throws Exception {
        Activity home = NearestStationsActivityTest.home(NearestStationsActivityTest.location(59.9343, 30.3351));
        home.findViewById(R.id.btn_logo).performClick();
        NearestStationMapActivity map = (NearestStationMapActivity) AppTestSupport.startNext(home);
        assertTrue(map.getActionBarHelper().getMenu().findItem(R.id.menu_location).isVisible());

        // After three idle seconds the map is centred on the last known fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GeoUtils.toGeoPoint(59.9343, 30.3351), map.mapView.getMapCenter());

        LocationManager manager = (LocationManager) map.getSystemService(Activity.LOCATION_SERVICE);
        // The new fix is delivered by the idle call; menu_location then centres the map on it.
        shadowOf(manager).simulateLocation(NearestStationsActivityTest.location(59.944, 30.305));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(map).clickMenuItem(R.id.menu_location);
        assertEquals(GeoUtils.toGeoPoint(59.944, 30.305), map.mapView.getMapCenter());

        // the vehicle load started on resume ends, and refresh starts another
        assertTrue(AppTestSupport.idleUntil(() -> map.getActionBarHelper().getMenu().findItem(R.id.menu_refresh).getActionView() == null));
        // The refresh item's action view is set as soon as refresh is clicked and cleared when the
        // load ends; that is how these checks tell a load is running.
        shadowOf(map).clickMenuItem(R.id.menu_refresh);
        assertNotNull(map.getActionBarHelper().getMenu().findItem(R.id.menu_refresh).getActionView());
        assertTrue(AppTestSupport.idleUntil(() -> map.getActionBarHelper().getMenu().findItem(R.id.menu_refresh).getActionView() == null));
    }

    @Test
    public void withoutAStationListItShowsTheUserAndTracksOnlyWhileShown() {
        // A plain intent with no station extra.
        ActivityController<NearestStationMapActivity> controller = Robolectric.buildActivity(NearestStationMapActivity.class,
                new Intent(AppTestSupport.context(), NearestStationMapActivity.class)).setup();
        // Only one item, the user.
        assertEquals(1, ((NearestStationOverlay) controller.get().mapView.getOverlays().get(0)).size());

        ShadowLocationManager manager = shadowOf((LocationManager) controller.get().getSystemService(Activity.LOCATION_SERVICE));
        // Listeners are present after setup, all removed on pause, and registered again on resume.
        assertFalse(manager.getLocationUpdateListeners().isEmpty());
        controller.pause();
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
        controller.resume();
        assertFalse(manager.getLocationUpdateListeners().isEmpty());
    }
}
