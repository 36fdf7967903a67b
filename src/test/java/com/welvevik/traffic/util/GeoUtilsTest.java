/*
 * Checks GeoUtils' Web Mercator conversions with known values, round trips and out-of-range input,
 * then checks the search box it builds around a location. The box's edges are confirmed with
 * Location.distanceBetween.
 */
package com.welvevik.traffic.util;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversions the station data and the nearest-station search rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    @Test
    public void mercatorConversionsRoundTripAndRejectOutOfRangeInput() {
        // x = R × lon in radians with R = 6378137: 30.3148° gives about 3,374,628 m.
        assertEquals(3374628.1, GeoUtils.getMercatorX(30.3148), 1);
        assertEquals(8386102.7, GeoUtils.getMercatorY(59.9387), 1);
        assertEquals(30.3148, GeoUtils.getGeoLongitude(GeoUtils.getMercatorX(30.3148)), 1e-9);
        assertEquals(59.9387, GeoUtils.getGeoLatitude(GeoUtils.getMercatorY(59.9387)), 1e-9);
        assertEquals(-33.9, GeoUtils.getGeoLatitude(GeoUtils.getMercatorY(-33.9)), 1e-9);
        // 20037508.3427892 m is πR, the projection's top edge, which maps back to about 85.0511°.
        assertEquals(85.0511, GeoUtils.getGeoLatitude(20037508.3427892), 1e-4);

        // Input out of range gives 0 rather than an exception, for both directions of the
        // conversion.
        assertEquals(0, GeoUtils.getMercatorX(180.5), 0);
        assertEquals(0, GeoUtils.getMercatorY(-90.5), 0);
        assertEquals(0, GeoUtils.getGeoLatitude(20037509), 0);
        assertEquals(0, GeoUtils.getGeoLongitude(-20037509), 0);
    }

    @Test
    public void searchBoxHoldsTheRangeAroundTheLocation() {
        Location location = new Location("test");
        location.setLatitude(60);
        location.setLongitude(30);
        double[] latitudes = GeoUtils.getLatitudeRange(location, 1000);
        double[] longitudes = GeoUtils.getLongitudeRange(location, 1000);
        // 1000 m is about 0.008983° of latitude, roughly 111.3 km per degree.
        assertEquals(60 - 0.008983, latitudes[0], 1e-6);
        assertEquals(60 + 0.008983, latitudes[1], 1e-6);
        // At 60° a degree of longitude is about half as long, so the span is about twice the
        // latitude one.
        assertEquals(30 - 0.01809, longitudes[0], 1e-5);
        assertEquals(30 + 0.01809, longitudes[1], 1e-5);

        // the box's edges lie about the range away from its centre
        float[] distance = new float[1];
        // distanceBetween measures on the WGS84 ellipsoid, so the edges are allowed 10 m either
        // side of the range.
        Location.distanceBetween(60, 30, latitudes[1], 30, distance);
        assertEquals(1000, distance[0], 10);
        Location.distanceBetween(60, 30, 60, longitudes[0], distance);
        assertEquals(1000, distance[0], 10);
    }
}
