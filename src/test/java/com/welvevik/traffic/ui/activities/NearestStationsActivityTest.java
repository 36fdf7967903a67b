/*
 * Tests NearestStationsActivity and PreGingerbreadLastLocationFinder against the device's GPS fix.
 * The static helpers are shared with NearestStationMapActivityTest. home runs the startup flow,
 * then enables GPS and sets the last known fix before Home starts, so the screens opened from it
 * find them. The tests cover the list near a fix and what a row tap opens; how later fixes and
 * distance choices refill, sort and empty the list, along with its empty text and map button; and
 * the finder choosing a fresh fix over an older, more accurate one.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.R;
import com.welvevik.traffic.location.LocationConstants;
import com.welvevik.traffic.location.PreGingerbreadLastLocationFinder;
import com.welvevik.traffic.util.NearestStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The nearest stations around the device's location, within the distance chosen in the action
 * bar, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowSdkSandboxActivityAuthority.class)
public class NearestStationsActivityTest {

    /** A fresh GPS fix; the tests stand 117 m east of the Gostiny dvor stop (59.9343, 30.3351). */
    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The time is now, so the fix passes age checks such as the one the finder test relies on.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Runs the first start to Home and enables the GPS provider, with the given last known fix. */
    static Activity home(Location lastKnown) throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Startup must first ask for its next activity, and the location setup below must come
        // before Home starts.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null));
        LocationManager manager = (LocationManager) AppTestSupport.context().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
        return AppTestSupport.startNext(startup);
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.station_list_view);
    }

    /**
     * Reads adapter items rather than child views, so every item counts, laid out or not; each
     * item must be a NearestStation.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((NearestStation) list.getItemAtPosition(i)).stationName);
        }
        return names;
    }

    @Test
    public void homeTileListsTheStationsNearTheDeviceAndATapOpensOne() throws Exception {
        Activity home = home(location(59.9343, 30.3351));
        home.findViewById(R.id.dashboard_item_nearest_stations).performClick();
        NearestStationsActivity activity = (NearestStationsActivity) AppTestSupport.startNext(home);
        ListView list = list(activity);
        // Waits for laid-out rows, because the distance text is read from the first child view.
        assertTrue(AppTestSupport.idleUntil(() -> list.getChildCount() > 0));

        assertEquals(Arrays.asList("Гостиный двор"), names(list));
        // The distance is shown in metres with "м": 117 for this fix.
        assertEquals("117 м", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_station_distance)).getText().toString());
        assertTrue(activity.findViewById(R.id.activity_nearest_stations_view_on_map_button).isEnabled());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Station id 4, the same id the map test's Гостиный двор marker opens.
        assertEquals(4L, details.getLongExtra("extra.station_id", 0));
    }

    @Test
    public void updatesAndDistanceChoiceCutSortAndEmptyTheList() throws Exception {
        // No last known fix, so the activity starts with nothing to measure from.
        Activity home = home(null);
        home.findViewById(R.id.dashboard_item_nearest_stations).performClick();
        NearestStationsActivity activity = (NearestStationsActivity) AppTestSupport.startNext(home);
        // the activity's own empty view, next to the slot (the fragment's list has one too)
        TextView empty = (TextView) ((ViewGroup) activity.findViewById(R.id.activity_nearest_stations_fragment_slot_station_list)
                .getParent()).getChildAt(1);
        View mapButton = activity.findViewById(R.id.activity_nearest_stations_view_on_map_button);
        // no fix yet: nothing near, a larger distance is suggested
        assertTrue(AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.label_empty_view), empty.getText().toString());
        assertFalse(mapButton.isEnabled());

        // a later fix fills the list
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // A simulated fix reaches the activity's listener: one station appears, the empty view
        // hides and the map button is enabled.
        shadowOf(manager).simulateLocation(location(59.9343, 30.3351));
        assertTrue(AppTestSupport.idleUntil(() -> list(activity).getCount() == 1));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(mapButton.isEnabled());

        // 1 km: nearest first; Sennaya ploshchad (1.18 km) lies in the query box but beyond the range
        activity.getActionBar().setSelectedNavigationItem(2);
        assertTrue(AppTestSupport.idleUntil(() -> list(activity).getCount() > 1));
        assertEquals(Arrays.asList("Гостиный двор", "Аничков мост", "Инженерная улица", "Казанский собор", "Апраксин двор",
                "Литейный проспект", "Красный мост"), names(list(activity)));

        // moved far away: nothing even at the largest distance
        shadowOf(manager).simulateLocation(location(55.75, 37.62));
        assertTrue(AppTestSupport.idleUntil(() -> list(activity).getCount() == 0));
        assertEquals(activity.getString(R.string.label_empty_view), empty.getText().toString());
        assertFalse(mapButton.isEnabled());
        // Item 4 is the largest distance; with nothing found there the text changes to
        // label_empty_view_max instead of suggesting a larger distance.
        activity.getActionBar().setSelectedNavigationItem(4);
        assertTrue(AppTestSupport.idleUntil(() -> activity.getString(R.string.label_empty_view_max).equals(empty.getText().toString())));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void preGingerbreadFinderTakesTheFreshFixOverAnOlderOne() {
        LocationManager manager = (LocationManager) AppTestSupport.context().getSystemService(Activity.LOCATION_SERVICE);
        // The fresh GPS fix has accuracy 20. The network fix is staleLocationAge old but more
        // accurate at 5, so the finder must choose by age, not by accuracy.
        Location fresh = location(59.9343, 30.3351);
        fresh.setAccuracy(20);
        Location old = location(59.944, 30.305);
        old.setProvider(LocationManager.NETWORK_PROVIDER);
        old.setTime(System.currentTimeMillis() - LocationConstants.staleLocationAge);
        old.setAccuracy(5);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fresh);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);

        // the callers pass the oldest time a fix may have, as FetchLocationTask does
        Location found = new PreGingerbreadLastLocationFinder(AppTestSupport.context()).findLastLocation(
                LocationConstants.minDistance, System.currentTimeMillis() - LocationConstants.defaultUpdateInterval);
        // The fixes are compared by time, which tells them apart: the fresh one is
        // staleLocationAge newer.
        assertEquals(fresh.getTime(), found.getTime());
    }
}
