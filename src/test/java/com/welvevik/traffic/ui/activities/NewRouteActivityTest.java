/*
 * Walks the new-route flow from the Home dashboard to the journey search, using a real
 * SelectPointMapActivity for each pick. Each time the screen starts the picker for a result, pick
 * builds the picker from that intent, taps its map and selects. It then hands the picker's result
 * back through receiveResult, so request codes and extras go through the same path as in the app.
 * At the end, the test checks that Search starts SelectJourneyActivity with both picked points.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * New route from Home; start and finish are picked on the map, and Search opens their journeys.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRouteActivityTest {

    /**
     * The picker returns bare LATITUDE and LONGITUDE keys under this prefix, while the journey
     * intent adds START_ or FINISH_ after it.
     */
    private static final String EXTRA = "com.welvevik.traffic.EXTRA_";

    private static void assertPoint(Intent expected, Intent actual, String prefix) {
        // The defaults differ (0 and 1), so if both sides lack the extra the values still differ
        // and the assertion fails. A delta of 0 demands exact equality.
        assertEquals(expected.getDoubleExtra(EXTRA + "LATITUDE", 0), actual.getDoubleExtra(EXTRA + prefix + "LATITUDE", 1), 0);
        assertEquals(expected.getDoubleExtra(EXTRA + "LONGITUDE", 0), actual.getDoubleExtra(EXTRA + prefix + "LONGITUDE", 1), 0);
    }

    /** Opens the picker from the view, taps its map at (x, y) and selects; returns the result. */
    private static Intent pick(NewRouteActivity newRoute, int viewId, int requestCode, int x, int y) {
        newRoute.findViewById(viewId).performClick();
        // Taking the started intent consumes it, so the next call in the test sees only activities
        // started after this one.
        ShadowActivity.IntentForResult started = shadowOf(newRoute).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        SelectPointMapActivity picker = Robolectric.buildActivity(SelectPointMapActivity.class, started.intent).setup().get();
        // The tap below is turned into a geo point through the map projection, which depends on
        // the zoom, so the test waits until the zoom level reaches 17.
        assertTrue(AppTestSupport.idleUntil(() -> picker.mapView.getZoomLevel() == 17));

        // Calls the pin overlay's onTap with the geo point under pixel (x, y) directly, instead of
        // sending touch events to the map.
        picker.pinOverlay.onTap(picker.mapView.getProjection().fromPixels(x, y), picker.mapView);
        picker.findViewById(R.id.activity_new_route_select_btn).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        // Passes the picker's result code and intent to the new-route screen as the result for the
        // intent it started, together with that request's code.
        shadowOf(newRoute).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
        return result;
    }

    @Test
    public void pointsPickedOnTheMapEnableSearchForTheirJourneys() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.dashboard_item_new_route).performClick();
        NewRouteActivity newRoute = (NewRouteActivity) AppTestSupport.startNext(home);
        View search = newRoute.findViewById(R.id.activity_new_route_search_btn);
        assertFalse(search.isEnabled());

        // The start is picked through the start map image under request code 1. The finish below
        // is picked by clicking its label, under request code 2.
        Intent start = pick(newRoute, R.id.activity_new_route_start_map_image, 1, 100, 100);
        // the button takes the snapshot for its picture, and recycles the bitmap it is given
        assertTrue(((Bitmap) start.getParcelableExtra(EXTRA + "BITMAP")).isRecycled());
        // With only the start set, Search stays disabled; both points are needed.
        assertFalse(search.isEnabled());
        Intent finish = pick(newRoute, R.id.finish_label, 2, 250, 350);
        assertTrue(search.isEnabled());

        // the picker opens again at the point already set; a cancelled pick keeps it
        newRoute.findViewById(R.id.activity_new_route_finish_map_image).performClick();
        ShadowActivity.IntentForResult again = shadowOf(newRoute).getNextStartedActivityForResult();
        // An empty prefix compares the bare keys on both sides: the reopened picker is handed the
        // finish point.
        assertPoint(finish, again.intent, "");
        // A cancel with no data must not clear the finish; the journey intent checked below still
        // carries it.
        shadowOf(newRoute).receiveResult(again.intent, Activity.RESULT_CANCELED, null);

        search.performClick();
        // Search starts a plain activity, not one for a result.
        Intent journeys = shadowOf(newRoute).getNextStartedActivity();
        assertEquals(SelectJourneyActivity.class.getName(), journeys.getComponent().getClassName());
        assertPoint(start, journeys, "START_");
        assertPoint(finish, journeys, "FINISH_");
    }
}
