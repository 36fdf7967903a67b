/*
 * Drives the station screens under Robolectric against a local portal server and the database
 * filled by loadData. Each test builds an activity and polls with await, which advances the main
 * looper 20 ms per poll so that views lay out and posted work runs. It then reads rows, tabs,
 * menus and map overlays back through the helpers at the end of the class. One test moves the
 * default time zone so that the portal sees midday, and restoreZone puts the saved zone back after
 * every test.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.db.DataProvider;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.request.ArrivalsRequest;
import com.welvevik.traffic.ui.adapters.RouteStationAdapter;
import com.welvevik.traffic.util.IndexedList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Station details, schedule, favourites, live vehicles and ads at station 4, Гостиный двор (buses 7
 * and 100, tram 3, each both ways).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class StationScreensTest {
    /**
     * Captured when JUnit creates the instance for a test method, which happens before that test
     * changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void stationDetailsShowRoutesArrivalsMapAndFavouriteRefreshAndOpenRouteAndSchedule() {
        // midday in the default zone, which the portal's clock reads: every route has an arrival
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
                12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // The zone set just above puts local time in the 12 o'clock hour. At 09:xx UTC the format
        // gives "GMT+3", and at 20:xx it gives "GMT-8", so the offset stays within -11 to +12.
        // This portal is stopped further down so that a refresh fails.
        PortalServer portal = AppTestSupport.startPortal();
        loadData();
        // Marked before the activity is built so that the menu opens with the selected star, which
        // the toggle below then clears.
        StationTable.setFavorite(4, true);
        ActivityController<StationDetailsActivity> controller = Robolectric.buildActivity(StationDetailsActivity.class,
                Intents.stationDetailsIntent(4)).create().start().postCreate(null).resume();
        StationDetailsActivity details = controller.get();
        // the station record may come before the menu is made; here it does
        assertTrue(AppTestSupport.idleUntil(() -> details.getTitle().toString().equals("Гостиный двор")));
        // The lifecycle has not reached visible yet, so no menu exists; the call to visible()
        // below creates it.
        assertEquals(null, details.getSupportActionBar().getMenu());
        controller.visible();
        ListView list = details.findViewById(R.id.station_list_view);
        TabHost tab = details.findViewById(android.R.id.tabhost);
        // Six rows are expected, one per route and direction, and the map tab's view must exist
        // before the overlays are read.
        assertTrue(await(() -> list.getChildCount() == 6 && tab != null && tab.getCurrentView() != null));
        MapView map = tab.getCurrentView().findViewById(R.id.mapview);
        // The first overlay's first item holds the station's point; the map must start centred on
        // it.
        GeoPoint station = ((StationOverlay) map.getOverlays().get(0)).getItem(0).getPoint();
        assertEquals(station, map.getMapCenter());

        // refresh: disabled while the arrivals load, the map back on the station, the portal's minutes
        map.getController().setCenter(new GeoPoint(0, 0));
        // The portal is read before the refresh as well as after it, because its minutes can
        // change between calls. The shown rows must equal one of the two reads.
        Map<String, String> before = portalArrivals();
        Menu menu = details.getSupportActionBar().getMenu();
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        // The refresh turns the item off and re-centres the map at once; the item only comes back
        // on when the arrivals request finishes.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertFalse(refresh.isEnabled());
        assertEquals(station, map.getMapCenter());
        assertTrue(await(refresh::isEnabled));
        Map<String, String> shown = rows(list, null);
        // The TreeMap sorts its keys as strings, so "100" comes before "3" and "3" before "7".
        assertEquals("[100, 3, 7]", shown.keySet().toString());
        assertTrue(shown + " " + before, shown.equals(before) || shown.equals(portalArrivals()));

        MenuItem favorite = menu.findItem(R.id.actionbar_fav);
        // The shadow reports which drawable resource the icon was created from, so the star's
        // state can be checked without comparing bitmaps.
        assertEquals(R.drawable.btn_favorite_select, shadowOf(favorite.getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.actionbar_fav, 0);
        // isFavorite counts the favourite stations and expects one; only station 4 was marked, so
        // toggling it off leaves zero.
        assertTrue(await(() -> !isFavorite()));
        assertEquals(R.drawable.btn_favorite_gray, shadowOf(favorite.getIcon()).getCreatedFromResId());

        // A one-element array serves as an out-parameter: rows() stores the tram row in it while
        // walking the list.
        View[] tram = new View[1];
        rows(list, tram);
        tram[0].performClick();
        // getNextStartedActivity pops the intent the shadow recorded, so each check reads the
        // activity started by the click just before it.
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(RouteDetailsActivity.class.getName() + " 3 4", route.getComponent().getClassName() + " "
                + route.getLongExtra("extra.route_id", -1) + " " + route.getLongExtra("extra.station_id", -1));
        // The schedule button inside the row opens the schedule, unlike a click on the row itself,
        // which opens the route.
        tram[0].findViewById(R.id.schedule).performClick();
        Intent schedule = shadowOf(details).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName() + " 3", schedule.getComponent().getClassName() + " "
                + schedule.getStringExtra("extra.route_num"));

        // a failed load ends the wait too and keeps the last arrivals
        portal.stop();
        // With the portal stopped, this request fails, yet the item must still come back on.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertFalse(refresh.isEnabled());
        assertTrue(await(refresh::isEnabled));
        assertEquals(shown, rows(list, null));

        // arrivals match the routes by number, the soonest per number, each list replacing the last
        IndexedList arrivals = new IndexedList();
        // A worked case: the two "7" stops give the sooner time, 3. Route "22" has no row at this
        // station, so it is dropped. The list replaces the earlier arrivals, so routes 3 and 100
        // lose their times and show the schedule icon, which rows() skips. The result is {7=3
        // мин}.
        for (Object[] a : new Object[][]{{"7", 5}, {"7", 3}, {"22", 1}}) {
            Stop stop = new Stop();
            stop.name = (String) a[0];
            stop.arrivalTime = (Integer) a[1];
            arrivals.add(stop);
        }
        ((RouteStationAdapter) list.getAdapter()).setArrivals(arrivals);
        assertTrue(await(() -> rows(list, null).toString().equals("{7=3 мин}")));
    }

    @Test
    public void scheduleHasATabPerDaySetListingItsHoursOrTheEmptyView() {
        loadData();
        // setup() runs the whole lifecycle through visible(), so the tabs and the pager get laid
        // out.
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class,
                Intents.scheduleIntent(4, "Трамвай №3", "Гостиный двор", "3")).setup().get();
        TabWidget tabs = schedule.findViewById(android.R.id.tabs);
        Map<String, List<String>> pages = new TreeMap<String, List<String>>();
        for (int i = 0; i < 2; i++) {
            int position = i;
            // The wait covers both tabs and the pager fragment's list for this position. That list
            // exists only once the fragment's view has been created.
            assertTrue(await(() -> tabs.getTabCount() == 2 && page(schedule, position) != null && page(schedule, position).getCount() > 0));
            TextView tab = (TextView) tabs.getChildTabViewAt(i);
            // A non-zero width shows the tab has been laid out by the looper time that await runs.
            assertTrue(tab.getWidth() > 0);
            tab.performClick();
            assertEquals(i, ((ViewPager) schedule.findViewById(R.id.pager)).getCurrentItem());
            ListView page = page(schedule, i);
            // Rows on the weekend tab must use one text colour and weekday rows another.
            int color = tab.getText().equals("Выходные") ? 0xffc62828 : 0xff212121;
            String[] rows = new String[page.getCount()];
            for (int r = 0; r < rows.length; r++) {
                // Rows are built through the adapter with a fresh parent rather than read from the
                // ListView's children, so rows off screen are counted too.
                TextView row = page.getAdapter().getView(r, null, new FrameLayout(schedule)).findViewById(R.id.list_item_station_title);
                assertEquals(color, row.getCurrentTextColor());
                rows[r] = row.getText().toString();
            }
            pages.put(tab.getText().toString(), Arrays.asList(rows));
        }
        // both ways: from 6:09 and 7:01 on weekdays, from 7:09 on weekends
        assertEquals("[Будни, Выходные]", pages.keySet().toString());
        // Each row is one hour's departures, formatted as ScheduleAdapter shows them, for both
        // directions of tram 3.
        assertTrue(pages.get("Будни").containsAll(List.of("06:09, 06:19, 06:29, 06:39, 06:49, 06:59", "07:01, 07:11, 07:21, 07:31, 07:41, 07:51")));
        assertTrue(pages.get("Выходные").contains("07:09, 07:24, 07:39, 07:54"));

        // Route 22 has no schedule at station 4. The screen must end on the empty view, with the
        // loading view gone and no tabs.
        ScheduleActivity none = Robolectric.buildActivity(ScheduleActivity.class,
                Intents.scheduleIntent(4, "Троллейбус №22", "Гостиный двор", "22")).setup().get();
        assertTrue(await(() -> none.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, none.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ((TabWidget) none.findViewById(android.R.id.tabs)).getTabCount());
    }

    @Test
    public void favouritesListOpensAStationAndLongPressDeleteClearsIt() throws Exception {
        loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.dashboard_item_favorite_stations).performClick();
        // Nothing is a favourite yet, so the opened list shows only its empty label.
        TextView label = AppTestSupport.startNext(home).findViewById(R.id.empty_view);
        assertTrue(await(() -> label.getVisibility() == View.VISIBLE));
        assertEquals("Нет избранных остановок", label.getText().toString());

        // Stations 4 and 7 are marked, and the tile is clicked again to open a fresh favourites
        // screen that loads both.
        StationTable.setFavorite(4, true);
        StationTable.setFavorite(7, true);
        home.findViewById(R.id.dashboard_item_favorite_stations).performClick();
        Activity favorites = AppTestSupport.startNext(home);
        ListView list = favorites.findViewById(R.id.station_list_view);
        assertTrue(await(() -> titles(list).equals("Гостиный двор|Площадь Восстания")));
        // The second row belongs to station 7, which the started details intent must carry.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent details = shadowOf(favorites).getNextStartedActivity();
        assertEquals(StationDetailsActivity.class.getName() + " 7", details.getComponent().getClassName() + " "
                + details.getLongExtra("extra.station_id", -1));

        // Each pass long-presses the first row and picks "Удалить". The first pass leaves "Площадь
        // Восстания"; the second leaves no rows, whose titles join to the empty string.
        for (String left : new String[]{"Площадь Восстания", ""}) {
            assertTrue(list.getChildAt(0).performLongClick());
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Удалить", menu.getListView().getAdapter().getItem(0).toString());
            shadowOf(menu).clickOnItem(0);
            assertTrue(await(() -> titles(list).equals(left)));
        }
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void vehicleImageOfTheVisibleBoxReloadsOnResumeTouchZoomAndRefresh() {
        PortalServer portal = AppTestSupport.startPortal();
        // The map opens at these coordinates, and the running portal serves the vehicle image for
        // the visible box.
        StationMapActivity station = Robolectric.buildActivity(StationMapActivity.class,
                Intents.stationMapIntent(59.9343, 30.333)).setup().get();
        MapView map = station.findViewById(R.id.mapview);
        // With no earlier overlay, any overlay that has an image is accepted.
        Overlay loaded = awaitVehicles(map, null);

        // the box in Web Mercator metres (x = R lon, R = 6378137), as wide as the view
        double[] box = Arrays.stream(VehicleMapActivity.getBoundingBoxParam(map).split(",")).mapToDouble(Double::parseDouble).toArray();
        // The world's circumference 2πR (about 40,075,017 m) divided by 256 px times 2^zoom. At
        // zoom 16, which the zoom-out below takes to 15, that is 16,777,216 px, or about 2.39 m
        // per pixel.
        double metresPerPixel = 2 * Math.PI * 6378137 / (256 << map.getZoomLevel());
        // The box's middle must equal R times the centre longitude in radians, to within 1 m. For
        // 30.333° that is about 3.377e6 m.
        assertEquals(6378137 * Math.toRadians(map.getMapCenter().getLongitudeE6() / 1e6), (box[0] + box[2]) / 2, 1);
        // The box spans the view's width in metres, to within one pixel.
        assertEquals(map.getWidth() * metresPerPixel, box[2] - box[0], metresPerPixel);

        long t = SystemClock.uptimeMillis();
        // A 60 px drag to the left, given as down, move and up; the drag must trigger a new image.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 50, 0));
        loaded = awaitVehicles(map, loaded);
        ((ShadowZoomButtonsController) Shadow.extract(map.getZoomButtonsController())).simulateZoomOutButtonClick();
        assertEquals(15, map.getZoomLevel());
        awaitVehicles(map, loaded);

        // a map with an action bar: progress in place of refresh; the last load fails, keeping the image
        SelectPointMapActivity pick = Robolectric.buildActivity(SelectPointMapActivity.class,
                Intents.selectPointMapIntent(59.9343, 30.333)).setup().get();
        MapView pickMap = pick.findViewById(R.id.mapview);
        loaded = awaitVehicles(pickMap, null);
        Menu menu = pick.getActionBarHelper().getMenu();
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        // The first pass refreshes against a live portal, and the second after stopping it.
        for (boolean fails : new boolean[]{false, true}) {
            if (fails) {
                portal.stop();
            }
            menu.performIdentifierAction(R.id.menu_refresh, 0);
            // While loading, a ProgressBar stands in the refresh item's place; the action view
            // goes back to null when the load ends, whether it succeeded or failed.
            assertTrue(refresh.getActionView() instanceof ProgressBar);
            assertTrue(await(() -> refresh.getActionView() == null));
            // A failed load brings no new overlay, so the earlier one must stay; assertSame checks
            // that it is the same object.
            loaded = fails ? loaded : awaitVehicles(pickMap, loaded);
            assertSame(loaded, vehicles(pickMap));
        }
    }

    @Test
    public void adFrameGetsTheBannerAndHidesInLandscape() {
        // No data or portal is set up here; only the ad frame is checked.
        ActivityController<StationDetailsActivity> controller = Robolectric.buildActivity(StationDetailsActivity.class,
                Intents.stationDetailsIntent(4)).setup();
        ViewGroup adFrame = controller.get().findViewById(R.id.ad_frame);
        // The banner is added as the frame's first child.
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        // The frame found before the change is kept, so the assertion below passes only if that
        // same view is hidden after the landscape qualifier applies.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, adFrame.getVisibility());
    }

    private static void loadData() {
        // Inserting to this URI, with no values, fills the database through the content provider.
        AppTestSupport.context().getContentResolver().insert(DataProvider.populateDatabaseUri, null);
    }

    /**
     * AppTestSupport.idleUntil, with the main looper's clock running so that views lay out.
     */
    private static boolean await(BooleanSupplier condition) {
        // Each poll first runs 20 ms of main-looper time, so layouts and delayed posts happen
        // between checks.
        return AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Route number to its rows' time (a row shows a time or its schedule icon); a tram row to tram[0].
     */
    private static Map<String, String> rows(ListView list, View[] tram) {
        // Keyed by route number. Both directions share a number, so the later row's time
        // overwrites the earlier one under that key.
        Map<String, String> shown = new TreeMap<String, String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String number = ((TextView) row.findViewById(R.id.list_item_vehicle_number)).getText().toString();
            String time = ((TextView) row.findViewById(R.id.list_item_time)).getText().toString();
            // Each row shows either a time or the schedule button, never both and never neither.
            assertEquals(time.isEmpty(), row.findViewById(R.id.schedule).getVisibility() == View.VISIBLE);
            if (!time.isEmpty()) {
                shown.put(number, time);
            }
            if (tram != null && number.equals("3")) {
                tram[0] = row;
            }
        }
        return shown;
    }

    private static Map<String, String> portalArrivals() {
        Map<String, String> arrivals = new TreeMap<String, String>();
        // The same request the screen sends, made here directly against the portal. Each Stop is
        // formatted as "N мин" to match the row text.
        for (Object o : (Iterable<?>) new ArrivalsRequest(4).call()) {
            arrivals.put(((Stop) o).name, ((Stop) o).arrivalTime + " мин");
        }
        return arrivals;
    }

    private static boolean isFavorite() {
        // The cursor is closed by try-with-resources. One matching row means exactly one favourite
        // station.
        try (Cursor c = AppTestSupport.context().getContentResolver().query(DataProvider.stationsUri, null, "favorite = 1", null, null)) {
            return c.getCount() == 1;
        }
    }

    private static ListView page(ScheduleActivity schedule, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. The result is null until that page's fragment and view exist.
        Fragment f = schedule.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f != null && f.getView() != null ? (ListView) f.getView().findViewById(R.id.list_view) : null;
    }

    private static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Titles are joined with "|"; a list with no children gives the empty string.
            sb.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.list_item_station_title)).getText());
        }
        return sb.toString();
    }

    /**
     * Waits for a new vehicle image: the view's size, on the map's centre.
     */
    private static Overlay awaitVehicles(MapView map, Overlay previous) {
        // A new image is told apart from the previous one by object identity, so a reload that
        // builds a new overlay counts.
        assertTrue(await(() -> vehicles(map) != null && vehicles(map) != previous));
        Drawable image = vehicles(map).getItem(0).getMarker(0);
        // Compared as "WxH" strings so a failure shows both sizes.
        assertEquals(map.getWidth() + "x" + map.getHeight(), image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
        assertEquals(map.getMapCenter(), vehicles(map).getItem(0).getPoint());
        return vehicles(map);
    }

    private static VehicleOverlay vehicles(MapView map) {
        for (Overlay overlay : map.getOverlays()) {
            // Only a VehicleOverlay whose first item already has a marker counts; an overlay whose
            // image has not arrived yet is skipped.
            if (overlay instanceof VehicleOverlay && ((VehicleOverlay) overlay).getItem(0).getMarker(0) != null) {
                return (VehicleOverlay) overlay;
            }
        }
        return null;
    }
}
