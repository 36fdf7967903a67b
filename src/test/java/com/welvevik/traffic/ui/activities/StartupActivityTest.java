/*
 * Checks both paths of StartupActivity against the content provider. On a first start it opens
 * nothing itself and starts CommandService to load the data. The test waits until the activity
 * finishes, then expects Home to have been started, every DbLoadedPrefs flag set and fixed row
 * counts in the four tables. A second start opens Home during setup, starts no service and leaves
 * the counts as they were.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.controller.CommandService;
import com.welvevik.traffic.db.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first start loads the data files and generates the vehicles through CommandService and
 * opens Home; a later start goes straight to Home and loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void firstStartLoadsThroughTheServiceThenLaterStartsGoStraightHome() {
        StartupActivity first = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // While loading runs, the first start has not opened any screen.
        assertNull(shadowOf(first).peekNextStartedActivity());
        // Peeking reads the started service without taking it from the queue.
        Intent service = shadowOf(AppTestSupport.context()).peekNextStartedService();
        assertEquals(CommandService.class.getName(), service.getComponent().getClassName());

        // Robolectric's ResultReceiver ignores its Handler, so the result reaches the activity on
        // the service's thread: wait for the last thing it does, finish()
        assertTrue(AppTestSupport.idleUntil(first::isFinishing));
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DbLoadedPrefs.isStationsLoaded() && DbLoadedPrefs.isRoutesLoaded()
                && DbLoadedPrefs.isRouteStationsLoaded() && DbLoadedPrefs.isVehiclesLoaded());
        // Row counts for stations, routes, route stations and vehicles after the load.
        assertArrayEquals(new int[]{12, 4, 42, 10}, rowCounts());

        StartupActivity second = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Home is already started by the time setup returns, with no waiting needed.
        Intent home = shadowOf(second).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(shadowOf(AppTestSupport.context()).peekNextStartedService());
        // Unchanged counts show the second start loaded nothing more.
        assertArrayEquals(new int[]{12, 4, 42, 10}, rowCounts());
    }

    /** Stations, routes, route stations and vehicles in the provider. */
    private static int[] rowCounts() {
        Uri[] uris = {DataProvider.stationsUri, DataProvider.routesUri, DataProvider.routeStationsUri, DataProvider.vehiclesUri};
        int[] counts = new int[uris.length];
        for (int i = 0; i < uris.length; i++) {
            // Null projection, selection and order query every row of the table. Each cursor is
            // closed before the next query.
            Cursor c = AppTestSupport.context().getContentResolver().query(uris[i], null, null, null, null);
            counts[i] = c.getCount();
            c.close();
        }
        return counts;
    }
}
