/*
 * Builds a portal journey as JSON and parses it through RouteRequest's parser. The parsed list is
 * handed to SelectJourneyActivity, which selects the first journey. The test then checks which
 * stage views appear, how bus and tram stops are counted, and which subway rows and transfer icons
 * are shown.
 */
package com.welvevik.traffic.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.request.RouteRequest;
import com.welvevik.traffic.ui.activities.SelectJourneyActivity;
import com.welvevik.traffic.util.IndexedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/**
 * Journey details from a portal answer as RouteRequest reads it: a stage view per transport type,
 * and the subway rows with their line and transfer icons.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyDetailsFragmentTest {

    /**
     * One stage object with fixed path, time, cost and distance, plus a trailing comma. Single
     * quotes are swapped for double ones so the literal needs no escapes.
     */
    private static String stage(String type, String name, String from, String to) {
        return ("{'type':'" + type + "','path':{'coordinates':[[0,0],[9,9]]},'time':120,'stageName':'"
                + name + "','cost':25,'distance':300,'startName':'" + from + "','finishName':'" + to + "'},").replace('\'', '"');
    }

    private static String text(ViewGroup parent, int child, int id) {
        return ((TextView) parent.getChildAt(child).findViewById(id)).getText().toString();
    }

    private static int icon(ViewGroup rows, int row) {
        // Returns the drawable resource that the row's icon background was created from.
        return shadowOf(rows.getChildAt(row).findViewById(R.id.stage_icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void stageViewsByTypeAndSubwayTransferIcons() {
        Resources res = AppTestSupport.context().getResources();
        String[] lines = res.getStringArray(R.array.subway_lines_names);
        // a change from line 1 to line 2 at the station the portal names "... 1" and "... 2"
        String line1Change = res.getStringArray(R.array.subway_remote_transfer_stations_line1)[3];
        String line2Change = res.getStringArray(R.array.subway_remote_transfer_stations_line2)[0];
        // The name the transfer row must show for this change.
        String change = res.getStringArray(R.array.subway_transfer_stations_line2)[0];
        // Ten stages: a walk, three subway rides, a walk, bus 7 twice, a tram, a trolley, a boat
        // and a walk. The replaceAll applies only to the last stage string, since the call binds
        // before the concatenation, and removes its trailing comma.
        String json = "{\"result\":{\"journey\":[{\"time\":1800,\"cost\":100,\"stages\":[" + stage("WALK", "", "", "A")
                + stage("SUBWAY", lines[0], "L1", line1Change) + stage("SUBWAY", lines[1], line2Change, "L2") + stage("SUBWAY", lines[3], "L2", "L4")
                + stage("WALK", "", "B", "C") + stage("BUS", "7", "C", "D") + stage("BUS", "7", "D", "E")
                + stage("TRAM", "3", "E", "F") + stage("TROLLEY", "22", "F", "G") + stage("BOAT", "1", "G", "H")
                + stage("WALK", "", "H", "").replaceAll(",$", "") + "]}]},\"success\":true}";
        // An anonymous subclass reaches parseRoutes and parses the string without any network
        // call. The coordinates passed to the constructor are not used by this parse.
        IndexedList journeys = new RouteRequest(0, 0, 0, 0) {
            IndexedList parse() {
                return parseRoutes(new JsonReader(new StringReader(json)));
            }
        }.parse();

        AppTestSupport.startPortal();
        SelectJourneyActivity activity = Robolectric.buildActivity(SelectJourneyActivity.class,
                Intents.selectJourneyIntent(59.9, 30.3, 59.9, 30.3)).setup().get();
        // The parsed list is handed over directly, and the first journey is selected. idle() then
        // runs the posted UI work that builds the stage views.
        activity.onJourneysLoaded(journeys);
        activity.onIndexSelected(0);
        shadowOf(Looper.getMainLooper()).idle();

        // the two rides on bus 7 make one stage; the parse leaves the boat out
        ViewGroup stages = (ViewGroup) activity.findViewById(R.id.journey_stages_view);
        String types = "";
        for (int i = 0; i < stages.getChildCount(); i++) {
            types += stages.getChildAt(i).getClass().getSimpleName().replace("StageView", " ");
        }
        // Bounds views open and close the list. The three subway rides form one Subway view, and
        // the tram and trolley also show as Bus views, giving nine views for ten stages.
        assertEquals("Bounds Walk Subway Walk Bus Bus Bus Walk Bounds ", types);
        // Child 4 is the merged bus 7, counted as two stops, while the single tram ride counts
        // one.
        assertEquals("Автобус 7 (2 ост.)", text(stages, 4, R.id.transport_label));
        assertEquals("Трамвай 3 (1 ост.)", text(stages, 5, R.id.transport_label));

        ViewGroup rows = (ViewGroup) stages.getChildAt(2).findViewById(R.id.subwayStages_container);
        // Three rides give four rows: the start, two transfers and the finish.
        assertEquals(4, rows.getChildCount());
        assertEquals(R.drawable.line1_start_station, icon(rows, 0));
        assertEquals(R.drawable.line1_to_line2_transfer, icon(rows, 1));
        assertEquals(R.drawable.line2_to_line4_transfer, icon(rows, 2));
        assertEquals(R.drawable.line4_finish_station, icon(rows, 3));
        // The transfer row shows the change station's name on two lines.
        assertEquals(change + "\n" + change, text(rows, 1, R.id.stage_name));
    }
}
