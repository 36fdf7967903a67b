/*
 * Follows a journey from selection through its details' menu_map action into
 * DirectionsMapActivity. It then checks the title, the map's starting centre, that the ride's
 * first leg is painted, and that a VehicleOverlay is laid on top. SelectJourneyActivityTest's
 * helpers run the search and open the details of journey 0, and AppTestSupport.startNext starts
 * the activity that the menu click asked for.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;

import com.google.android.maps.Overlay;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The map action of a journey's details opens its map with the journey's lines and the
 * vehicle layer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectionsMapActivityTest {

    @Test
    public void mapActionShowsTheJourneyLinesAndVehicles() throws Exception {
        AppTestSupport.startPortal();
        SelectJourneyActivity journeys = SelectJourneyActivityTest.open(new double[] {59.944, 30.305}, new double[] {59.9268, 30.32});
        SelectJourneyActivityTest.showDetails(journeys, 0);
        shadowOf(journeys).clickMenuItem(R.id.menu_map);
        DirectionsMapActivity map = (DirectionsMapActivity) AppTestSupport.startNext(journeys);
        // The title is journey_details_title filled with 1, the first journey's number for index
        // 0.
        assertEquals(map.getString(R.string.journey_details_title, 1), map.getTitle());

        // the map opens on the journey's start, and the ride's first leg is drawn
        assertEquals(((GeoLocation) map.journey.items.get(0).stops.get(0)).toGeoPoint(), map.mapView.getMapCenter());
        Route ride = map.journey.items.get(1);
        Point from = map.mapView.getProjection().toPixels(((GeoLocation) ride.stops.get(0)).toGeoPoint(), null);
        Point to = map.mapView.getProjection().toPixels(((GeoLocation) ride.stops.get(1)).toGeoPoint(), null);
        // step scales the first leg's pixel vector to 30 px; for a leg 300 px long, step is 0.1.
        // The pixel sampled below then lies 30 px along the leg from its start.
        double step = 30 / Math.hypot(to.x - from.x, to.y - from.y);
        Bitmap bitmap = Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888);
        map.mapView.draw(new Canvas(bitmap));
        // The corner pixel stands for bare map. The sampled pixel must differ from it, which shows
        // a line was drawn there.
        assertNotEquals(bitmap.getPixel(0, 0), bitmap.getPixel(from.x + (int) Math.round((to.x - from.x) * step),
                from.y + (int) Math.round((to.y - from.y) * step)));

        // a second after resuming, the vehicle image for the view is laid over the map's centre
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleUntil keeps running the looper until the last overlay is a VehicleOverlay whose
        // first item stands at the map centre.
        assertTrue(AppTestSupport.idleUntil(() -> {
            Overlay top = map.mapView.getOverlays().get(map.mapView.getOverlays().size() - 1);
            return top instanceof VehicleOverlay && ((VehicleOverlay) top).getItem(0).getPoint().equals(map.mapView.getMapCenter());
        }));
    }
}
