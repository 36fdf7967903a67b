/*
 * Checks SelectJourneyActivity, which lists journeys returned by the portal and swaps that list
 * for one journey's details within the same activity. open builds the activity from start and
 * finish coordinates and waits until the loading view is gone, whatever the outcome. showDetails
 * clicks a row and runs the main looper so the switch to details happens. Back and Up leave the
 * details for the list, and Up from the list finishes the screen. Title, subtitle and the map
 * action's visibility show which of the two views is current.
 */
package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.ui.adapters.JourneyViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Journeys between two points from the portal, listed, and one shown in details. Stations of
 * the shipped data: Strelka-Sennaya is one ride, Vosstaniya-Sennaya a change; south of them, none.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectJourneyActivityTest {

    /**
     * Each array holds latitude at index 0 and longitude at index 1, the order open passes them
     * in.
     */
    static final double[] STRELKA = {59.944, 30.305};
    static final double[] SENNAYA = {59.9268, 30.32};
    static final double[] VOSSTANIYA = {59.9314, 30.359};

    static SelectJourneyActivity open(double[] start, double[] finish) {
        SelectJourneyActivity activity = Robolectric.buildActivity(SelectJourneyActivity.class,
                Intents.selectJourneyIntent(start[0], start[1], finish[0], finish[1])).setup().get();
        // The loading view goes away once the request ends, whether with journeys, with none or
        // with an error.
        assertTrue(AppTestSupport.idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE));
        // the map action is hidden 200 ms after the start, and the list is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    static ListView showDetails(SelectJourneyActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.station_list_view);
        // The row's position is passed as both the position and the id of the click.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(SelectJourneyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean mapAction(SelectJourneyActivity activity) {
        return activity.getSupportActionBar().getMenu().findItem(R.id.menu_map).isVisible();
    }

    @Test
    public void journeysAreListedAndOneIsShownInDetails() {
        AppTestSupport.startPortal();
        SelectJourneyActivity activity = open(STRELKA, SENNAYA);
        assertEquals("БИРЖЕВАЯ ПЛОЩАДЬ", text(activity, R.id.journey_start_label));
        assertEquals("САДОВАЯ УЛИЦА", text(activity, R.id.journey_finish_label));
        assertFalse(mapAction(activity));
        // Each row's tag is its JourneyViewHolder, and the rows can still be read after the switch
        // to details.
        JourneyViewHolder row = (JourneyViewHolder) showDetails(activity, 0).getChildAt(0).getTag();
        assertEquals(1, activity.journeys.size());
        // The expected time label is the segment's time divided by 60, followed by мин.
        assertEquals(((Segment) activity.journeys.get(0)).time / 60 + " мин", row.timeView.getText().toString());
        assertEquals("25 руб.", row.costView.getText().toString());
        // A single ride shows as one line view in the row.
        assertEquals(1, row.linesLayout.getChildCount());

        // The title number is the clicked position plus one: position 0 gives 1 here, position 1
        // gives 2 in the next test.
        assertEquals(activity.getString(R.string.journey_details_title, 1), activity.getTitle());
        assertEquals(activity.getString(R.string.label_journey_details), text(activity, R.id.subTitle_text));
        assertTrue(mapAction(activity));
        // start, walk, the ride, walk, finish
        ViewGroup stages = (ViewGroup) activity.findViewById(R.id.journey_stages_view);
        assertEquals(5, stages.getChildCount());
        // the portal sends a stage per hop; the ride joins them: 4 stops from Strelka to Sennaya
        View ride = stages.getChildAt(2);
        assertEquals("Троллейбус 22 (4 ост.)", ((TextView) ride.findViewById(R.id.transport_label)).getText().toString());
        assertEquals("Стрелка Васильевского острова", ((TextView) ride.findViewById(R.id.start_stage_name)).getText().toString());
        assertEquals("Сенная площадь", ((TextView) ride.findViewById(R.id.finish_stage_name)).getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back restores the list's title and subtitle and hides the map action again.
        assertEquals(activity.getString(R.string.label_new_route_title), activity.getTitle());
        assertEquals(activity.getString(R.string.label_journey_variants), text(activity, R.id.subTitle_text));
        assertFalse(mapAction(activity));
    }

    @Test
    public void changesNoJourneyFailedRequestAndUp() {
        AppTestSupport.startPortal();
        SelectJourneyActivity change = open(VOSSTANIYA, SENNAYA);
        ListView list = showDetails(change, 1);
        assertTrue(list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A journey with a change shows two line views, and every listed journey here has one.
            assertEquals(2, ((JourneyViewHolder) list.getChildAt(i).getTag()).linesLayout.getChildCount());
        }
        assertEquals(change.getString(R.string.journey_details_title, 2), change.getTitle());
        // Up leaves the details for the list, then closes the screen
        shadowOf(change).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(change.getString(R.string.label_new_route_title), change.getTitle());
        assertFalse(change.isFinishing());
        shadowOf(change).clickMenuItem(android.R.id.home);
        assertTrue(change.isFinishing());

        // The same point as both start and finish, south of the stations, yields no journey. The
        // list is hidden and the empty view explains why.
        SelectJourneyActivity none = open(new double[] {59.9, 30.32}, new double[] {59.9, 30.32});
        assertEquals(none.getString(R.string.label_route_not_found), text(none, R.id.empty_view));
        assertEquals(View.GONE, none.findViewById(R.id.station_list_view).getVisibility());

        // With the portal stopped, the request fails, and the empty view shows the server-error
        // label instead of not-found.
        AppTestSupport.startPortal().stop();
        SelectJourneyActivity failed = open(VOSSTANIYA, SENNAYA);
        assertEquals(failed.getString(R.string.label_server_error), text(failed, R.id.empty_view));
    }
}
