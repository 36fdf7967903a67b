/*
 * Checks the route details screen for route 1, after the shipped data has been loaded by running
 * StartupActivity before each test. The activity is built from Intents.routeDetailsIntent with a
 * station id that chooses which row, if any, is marked. The lists fill asynchronously, so pages
 * rebuilds every row from the pager's adapters and idleUntil polls until the rows match the
 * expected order. The first test then drives the tabs, the pager, a row, its schedule button, the
 * map button and the menu. The second test checks that the marked station is labelled on both
 * pages.
 */
package com.welvevik.traffic.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route details show the route's stops forward and backward in two tabs kept in step with
 * the pager; rows open Station details and Schedule, the map button and menu open Route map.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailsActivityTest {

    /**
     * Stop names of route 1 in its forward order. The backward page is expected to show the same
     * list reversed.
     */
    private static final List<String> FORWARD = asList("Дворцовая площадь", "Малая Морская улица", "Казанский собор",
            "Гостиный двор", "Аничков мост", "Литейный проспект", "Площадь Восстания");

    @Before
    public void loadData() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // StartupActivity starts its next screen only once loading is done, so a pending started
        // activity means the data is in the provider. Taking it clears the queue for the test.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null));
        shadowOf(startup).getNextStartedActivity();
    }

    /**
     * Route id 1 and the name and description strings are fixed. Only the station id varies: with
     * -1 no row carries the you-are-here label.
     */
    private static RouteDetailsActivity open(long stationId) {
        return Robolectric.buildActivity(RouteDetailsActivity.class,
                Intents.routeDetailsIntent(1, "7 Автобус", "Дворцовая площадь — Площадь Восстания", stationId)).setup().get();
    }

    /** The list of the pager page at the position. */
    private static ListView page(RouteDetailsActivity details, int position) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is found by its left edge rather than its child index. The page for position
            // p lays out at p times the pager width, e.g. the backward page at 480 when the pager
            // is 480 wide. It returns null if that page has not been created yet.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The station rows of the forward and the backward page, each row as the list makes it. */
    private static List<List<String>> pages(RouteDetailsActivity details) {
        List<List<String>> pages = new ArrayList<List<String>>();
        for (int position = 0; position < 2; position++) {
            ListView list = page(details, position);
            List<String> titles = new ArrayList<String>();
            // A null page gives an empty list, which keeps idleUntil polling instead of failing.
            for (int j = 0; list != null && j < list.getCount(); j++) {
                // Passing a null convertView makes the adapter build a fresh row for every item,
                // including rows that are off screen. The check therefore covers the whole list,
                // not only the children on display.
                View row = list.getAdapter().getView(j, null, list);
                titles.add(((TextView) row.findViewById(R.id.list_item_vehicle_title)).getText().toString());
            }
            pages.add(titles);
        }
        return pages;
    }

    @Test
    public void tabsListTheStopsBothWaysAndRowsButtonAndMenuOpenTheirScreens() {
        RouteDetailsActivity details = open(-1);
        List<String> backward = new ArrayList<String>(FORWARD);
        Collections.reverse(backward);
        assertTrue(AppTestSupport.idleUntil(() -> pages(details).equals(asList(FORWARD, backward))));
        assertEquals("7 Автобус", details.getTitle());
        assertEquals("Дворцовая площадь — Площадь Восстания", ((TextView) details.findViewById(R.id.description)).getText());

        TabHost tabHost = (TabHost) details.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        // A tab with zero width has not been laid out yet, and a click on it might not switch.
        assertTrue(tabHost.getTabWidget().getChildTabViewAt(1).getWidth() > 0);
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        // Gives the tab change a second of main-looper time to reach the pager before checking its
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        // The sync is checked in the other direction too: moving the pager must select the
        // matching tab.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, tabHost.getCurrentTab());

        // The third visible row of the forward page is Казанский собор, which the intents below
        // identify as station 3.
        View row = page(details, 0).getChildAt(2);
        row.performClick();
        Intent station = shadowOf(details).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(3, station.getLongExtra("extra.station_id", 0));

        row.findViewById(R.id.schedule).performClick();
        Intent schedule = shadowOf(details).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(3, schedule.getLongExtra("extra.station_id", 0));
        // The expected route name joins the bus label and the number label with a space, then
        // appends 7 with no space. The bare number goes separately in extra.route_num.
        assertEquals(details.getString(R.string.label_bus) + " " + details.getString(R.string.label_num) + "7",
                schedule.getStringExtra("extra.route_name"));
        assertEquals("Казанский собор", schedule.getStringExtra("extra.station_name"));
        assertEquals("7", schedule.getStringExtra("extra.route_num"));

        details.findViewById(R.id.route_map_image).performClick();
        assertRouteMap(shadowOf(details).getNextStartedActivity());
        // The menu item must start the same route-map intent as the image button, so both go
        // through assertRouteMap.
        shadowOf(details).clickMenuItem(R.id.menu_map);
        assertRouteMap(shadowOf(details).getNextStartedActivity());
    }

    private static void assertRouteMap(Intent map) {
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getLongExtra("com.welvevik.traffic.EXTRA_ROUTE_ID", 0));
        assertEquals("7 Автобус", map.getStringExtra("com.welvevik.traffic.EXTRA_ROUTE_NAME"));
    }

    @Test
    public void openedFromAStationOnlyThatStationSaysYouAreHere() {
        // Station 4 is Гостиный двор, index 3 of the seven forward stops. Its row gains the
        // you-are-here label after a space.
        RouteDetailsActivity details = open(4);
        String here = "Гостиный двор " + details.getString(R.string.label_you_are_here);
        List<String> forward = new ArrayList<String>(FORWARD);
        forward.set(3, here);
        List<String> backward = new ArrayList<String>(forward);
        // With seven stops, index 3 is the middle one, so reversing the list leaves the marked row
        // at index 3 on the backward page too.
        Collections.reverse(backward);
        assertTrue(AppTestSupport.idleUntil(() -> pages(details).equals(asList(forward, backward))));
    }
}
