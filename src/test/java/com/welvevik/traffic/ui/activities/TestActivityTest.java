/*
 * Opens the Test screen from the Home tile, populates the database, then presses each list button
 * in turn and counts the rows it loads. The count for stations follows the populate step.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.adapters.VehicleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Test screen, opened from the Home tile, populates the empty database and lists its
 * stations, routes and vehicles.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Clicks the button, waits until the given list has rows, and returns their number. The wait's
     * result is not checked here; the caller's count assertion catches a list that never filled.
     */
    private static int listed(Activity test, int button, int list) {
        test.findViewById(button).performClick();
        AppTestSupport.idleUntil(() -> {
            ListView view = test.findViewById(list);
            return view != null && view.getCount() > 0;
        });
        return ((ListView) test.findViewById(list)).getCount();
    }

    @Test
    public void populatesThenListsStationsRoutesAndVehicles() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.dashboard_item_test).performClick();
        Activity test = AppTestSupport.startNext(home);

        test.findViewById(R.id.debug_populate).performClick();
        // The populate step reports completion only through this toast, so the wait polls its
        // text.
        assertTrue(AppTestSupport.idleUntil(() -> "database populated".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals(12, listed(test, R.id.debug_stations, R.id.station_list_view));
        assertEquals(4, listed(test, R.id.debug_routes, R.id.route_list_view));
        assertEquals(10, listed(test, R.id.debug_vehicles, R.id.vehicle_list_view));
        ListView vehicles = test.findViewById(R.id.vehicle_list_view);
        assertTrue(vehicles.getAdapter() instanceof VehicleAdapter);
        // Vehicle rows are plain TextViews, so the first child is cast directly.
        assertTrue(((TextView) vehicles.getChildAt(0)).getText().toString().startsWith("Vehicle#"));
    }
}
