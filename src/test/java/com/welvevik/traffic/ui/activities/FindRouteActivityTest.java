/*
 * Drives FindRouteActivity, once from the Home tile and once straight from
 * Intents.findRouteIntent, reading the list through numbers() after every change. The first test
 * checks the full list, its first row, a number filter and the intent that a row click sends to
 * RouteDetailsActivity. The second test switches transport types off and on and types a street
 * name, then turns to landscape to show that the text moves to the landscape field and still
 * filters. Filtering ends asynchronously, so every check waits with AppTestSupport.idleUntil.
 */
package com.welvevik.traffic.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Find route filters the shipped routes by transport, number and street, and a row opens the
 * route's details.
 */
@RunWith(RobolectricTestRunner.class)
public class FindRouteActivityTest {

    /**
     * The Home activity that startApp reaches before each test.
     */
    private Activity home;

    @Before
    public void startApp() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // StartupActivity must first ask for its next activity; startNext then starts that
        // activity, which is Home.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null));
        home = AppTestSupport.startNext(startup);
    }

    /** The route numbers the list shows, top to bottom; "-" while it is hidden or loading. */
    static List<String> numbers(Activity activity) {
        // The "-" marker makes a wait for exact numbers fail while the list is hidden or loading,
        // so stale rows cannot match. Only child views are read, so rows that have not been laid
        // out are not counted.
        ListView list = (ListView) activity.findViewById(R.id.route_list_view);
        List<String> numbers = new ArrayList<String>();
        if (list.getVisibility() != View.VISIBLE || activity.findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
            numbers.add("-");
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_route_number)).getText().toString());
        }
        return numbers;
    }

    @Test
    public void homeTileListsTheRoutesAndARowOpensTheFoundRoute() throws Exception {
        home.findViewById(R.id.dashboard_item_find_route).performClick();
        FindRouteActivity find = (FindRouteActivity) AppTestSupport.startNext(home);
        // All four routes appear, in the order "100", "22", "3", "7", which is their string order.
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).equals(asList("100", "22", "3", "7"))));
        ListView list = (ListView) find.findViewById(R.id.route_list_view);
        View row = list.getChildAt(0);
        assertEquals("Площадь Восстания — Стрелка Васильевского острова",
                ((TextView) row.findViewById(R.id.list_item_route_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.list_item_route_icon)).getDrawable());

        ((EditText) find.findViewById(R.id.activity_find_route_search_field_route_number)).setText("1");
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).equals(asList("100"))));
        // The intent carries route id 4, the number followed by the bus label, the title, and
        // station id -1.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        Intent details = shadowOf(find).getNextStartedActivity();
        assertEquals(RouteDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(4, details.getLongExtra("extra.route_id", 0));
        assertEquals("100 " + find.getString(R.string.label_bus), details.getStringExtra("extra.route_name"));
        assertEquals("Площадь Восстания — Стрелка Васильевского острова", details.getStringExtra("extra.route_title"));
        assertEquals(-1, details.getLongExtra("extra.station_id", 0));
    }

    @Test
    public void togglesAndTheStreetFieldInEitherOrientationRefilterTheList() {
        // Built straight from the intent without the startup flow; setup runs the activity through
        // resume.
        ActivityController<FindRouteActivity> controller = Robolectric.buildActivity(FindRouteActivity.class, Intents.findRouteIntent()).setup();
        FindRouteActivity find = controller.get();
        // Size 4 means four rows and no "-" marker, so loading has finished.
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).size() == 4));

        find.findViewById(R.id.activity_find_route_toggle_bus).performClick();
        // Switching buses off removes 100 and 7.
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).equals(asList("22", "3"))));
        // with no transport left the filter matches nothing and the empty label shows
        find.findViewById(R.id.activity_find_route_toggle_trolleybus).performClick();
        find.findViewById(R.id.activity_find_route_toggle_tram).performClick();
        find.findViewById(R.id.activity_find_route_toggle_boat).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).isEmpty()));
        assertEquals(View.VISIBLE, find.findViewById(android.R.id.empty).getVisibility());

        // Bus, trolleybus and tram are switched back on; boat stays off.
        find.findViewById(R.id.activity_find_route_toggle_bus).performClick();
        find.findViewById(R.id.activity_find_route_toggle_trolleybus).performClick();
        find.findViewById(R.id.activity_find_route_toggle_tram).performClick();
        // typed in lower case, matched against the upper-case street names
        EditText portrait = (EditText) find.findViewById(R.id.activity_find_route_search_field_street_name);
        portrait.setText("садовая");
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).equals(asList("22", "3"))));

        // The same find object is read after the configuration change. Its portrait street field
        // is gone, and the landscape field shows with the typed text carried over.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        EditText landscape = (EditText) find.findViewById(R.id.activity_find_route_search_field_street_name_land);
        assertEquals(View.GONE, portrait.getVisibility());
        assertEquals(View.VISIBLE, landscape.getVisibility());
        assertEquals("садовая", landscape.getText().toString());
        landscape.setText("Биржевая");
        // The mixed-case "Биржевая" matches 100 and 22, so the match ignores case here too.
        assertTrue(AppTestSupport.idleUntil(() -> numbers(find).equals(asList("100", "22"))));
    }
}
