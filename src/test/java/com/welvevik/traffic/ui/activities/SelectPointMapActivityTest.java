/*
 * Checks SelectPointMapActivity, which is opened with a point and an EXTRA_REQUEST_CODE, the code
 * choosing the title. After the map reaches zoom 17, a tap moves the pin. Select then returns
 * RESULT_OK with the pin's latitude, longitude and a map snapshot. When given the point 0, 0, the
 * picker centres on the last known GPS location instead. A second test on a tiny screen checks
 * that the snapshot never exceeds the map's width.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.util.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The point picker opens at the given point, else at the last known location; a tap moves
 * the pin, and Select returns it with a snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPointMapActivityTest {

    private static SelectPointMapActivity open(double latitude, double longitude, int requestCode) {
        SelectPointMapActivity picker = Robolectric.buildActivity(SelectPointMapActivity.class, Intents.selectPointMapIntent(
                latitude, longitude).putExtra("com.welvevik.traffic.EXTRA_REQUEST_CODE", requestCode)).setup().get();
        // Pixel positions map to geo points only once the map has settled at zoom 17.
        assertTrue(AppTestSupport.idleUntil(() -> picker.mapView.getZoomLevel() == 17));
        return picker;
    }

    @Test
    public void tappedPinIsReturnedWithASnapshot() {
        SelectPointMapActivity picker = open(59.9268, 30.32, 2);
        // Request code 2 gives the finish-point title, and request code 1 below gives the
        // start-point title.
        assertEquals(picker.getString(R.string.label_finish_point), picker.getTitle());
        assertEquals(GeoUtils.toGeoPoint(59.9268, 30.32), picker.mapView.getMapCenter());

        // The expected point is read from the projection before the tap, while the map still sits
        // at the same centre and zoom.
        GeoPoint tapped = picker.mapView.getProjection().fromPixels(60, 90);
        long time = SystemClock.uptimeMillis();
        picker.mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 60, 90, 0));
        picker.mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 60, 90, 0));
        assertEquals(tapped, picker.pinOverlay.getPoint());

        picker.findViewById(R.id.activity_new_route_select_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The E6 fields hold millionths of a degree, so dividing by 1E6 gives degrees, e.g.
        // 59926800 becomes 59.9268. A delta of 0 requires an exact match.
        assertEquals(tapped.getLatitudeE6() / 1E6, result.getDoubleExtra("com.welvevik.traffic.EXTRA_LATITUDE", 0), 0);
        assertEquals(tapped.getLongitudeE6() / 1E6, result.getDoubleExtra("com.welvevik.traffic.EXTRA_LONGITUDE", 0), 0);
        Bitmap snapshot = result.getParcelableExtra("com.welvevik.traffic.EXTRA_BITMAP");
        // The snapshot is 122 dp high, converted to pixels for the current density.
        assertEquals(GeoUtils.dpToPixels(122), snapshot.getHeight());

        Location last = new Location("gps");
        last.setLatitude(59.9314);
        last.setLongitude(30.359);
        last.setTime(System.currentTimeMillis());
        // Sets the location manager's last known GPS fix. The picker opened next with 0, 0 must
        // centre there.
        shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", last);
        picker = open(0, 0, 1);
        assertEquals(picker.getString(R.string.label_start_point), picker.getTitle());
        assertEquals(GeoUtils.toGeoPoint(59.9314, 30.359), picker.mapView.getMapCenter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w100dp-h100dp")
    public void aMapSmallerThanTheSnapshotGivesTheWholeMap() {
        SelectPointMapActivity picker = open(59.9268, 30.32, 1);
        picker.findViewById(R.id.activity_new_route_select_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bitmap snapshot = shadowOf(picker).getResultIntent().getParcelableExtra("com.welvevik.traffic.EXTRA_BITMAP");
        // The snapshot is cut to the map's own width rather than its usual size.
        assertEquals(picker.mapView.getWidth(), snapshot.getWidth());
    }
}
