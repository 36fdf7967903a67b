/*
 * Clicks each dashboard tile and then the logo on one HomeActivity. It checks which component each
 * click starts and that the package manager resolves the intent to a declared activity. views and
 * screens are parallel arrays, so their entries must stay in the same order.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvevik.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each Home tile and the logo open the screen HomeActivity.selectItem names for them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tilesAndLogoOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] views = {R.id.dashboard_item_find_route, R.id.dashboard_item_new_route, R.id.dashboard_item_nearest_stations,
                R.id.dashboard_item_favorite_stations, R.id.dashboard_item_test, R.id.btn_logo};
        Class<?>[] screens = {FindRouteActivity.class, NewRouteActivity.class, NearestStationsActivity.class,
                FavoriteStationsActivity.class, TestActivity.class, NearestStationMapActivity.class};
        // Keeps the last intent, which is the logo's, for the check after the loop.
        Intent intent = null;
        for (int i = 0; i < views.length; i++) {
            // performClick returns true only when a click listener ran.
            assertTrue(home.findViewById(views[i]).performClick());
            intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertNotNull(home.getPackageManager().resolveActivity(intent, 0));
        }
        // the logo's map gets no stations, so it follows the user's location
        assertTrue(intent.getParcelableArrayListExtra("com.welvevik.traffic.EXTRA_STATIONS").isEmpty());
    }
}
