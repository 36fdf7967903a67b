/*
 * Exercises the portal requests both against a live portal and on canned JSON. ArrivalsRequest and
 * RouteRequest are called and their form bodies checked, and RouteTask shows the journeys built
 * from a route reply and the null it gives when the portal reports failure. parseRoutes is fed
 * hand-built replies to pin down how stages merge into rides and how a subway change becomes a
 * TripPoint. FeatureRequest's itinerary is matched against the station table after ResetDataTask
 * has run. PALACE and VOSSTANIYA are the Mercator endpoints of every route here, turned into
 * latitude and longitude with GeoUtils.
 */
package com.welvevik.traffic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.google.gson.stream.JsonReader;
import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.controller.command.ResetDataTask;
import com.welvevik.traffic.controller.command.RouteTask;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.model.DbRecord;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Itinerary;
import com.welvevik.traffic.model.PointKind;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.model.TripPoint;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.IndexedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The portal requests (DataTableRequest and its subclasses) against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalRequestsTest {

    /** Stations 1 (Дворцовая площадь) and 7 (Площадь Восстания) of stations.bin, Mercator x, y. */
    private static final double[] PALACE = {3374628.0994999297, 8386102.747378744};
    private static final double[] VOSSTANIYA = {3379548.420992993, 8384480.666617309};

    @Before
    public void startPortal() {
        // Runs before every test, so each test starts with a portal to answer it.
        AppTestSupport.startPortal();
    }

    @Test
    public void bodyListsParamsInOrderWithValuesEncoded() {
        ArrivalsRequest arrivals = new ArrivalsRequest(1);
        IndexedList stops = (IndexedList) arrivals.call();
        // Column lists keep their order, and their commas are percent-encoded as %2C, while = and
        // & stay bare as separators; sEcho is 0.
        assertEquals("sEcho=0&iColumns=4&sColumns=index%2CrouteNumber%2CtimeToArrive%2CparkNumber"
                + "&sNames=index%2CrouteNumber%2CtimeToArrive%2CparkNumber", arrivals.getBody());
        // rows of routes 7, 22 and 100 while they still run today
        for (Object row : stops) {
            assertTrue(Arrays.asList("7", "22", "100").contains(((Stop) row).name));
            assertTrue(((Stop) row).arrivalTime >= 0);
            // parkNumber is the empty string for these rows, not null.
            assertEquals("", ((Stop) row).parkNumber);
        }

        // JourneyListFragment passes latitude first; the body carries "X, Y" in Mercator metres
        RouteRequest route = new RouteRequest(GeoUtils.getGeoLatitude(PALACE[1]), GeoUtils.getGeoLongitude(PALACE[0]),
                GeoUtils.getGeoLatitude(VOSSTANIYA[1]), GeoUtils.getGeoLongitude(VOSSTANIYA[0]));
        // The request must return a non-empty IndexedList before its body is split into the four
        // parameters below.
        assertFalse(((IndexedList) route.call()).isEmpty());
        String[] params = route.getBody().split("&");
        assertEquals(4, params.length);
        assertEquals("sEcho=0", params[0]);
        // start is checked only by its shape: two numbers, possibly in exponent form, joined by an
        // encoded ", " (%2C%20).
        assertTrue(params[1], params[1].matches("start=[-0-9.E]+%2C%20[-0-9.E]+"));
        assertEquals("transports=63", params[3]);
        // finish is decoded and split on ", " so its X and Y can be compared with VOSSTANIYA to
        // 1e-3 m. This shows that the trip from Mercator to degrees and back keeps its precision.
        String[] finish = Uri.decode(params[2].substring("finish=".length())).split(", ");
        assertEquals(VOSSTANIYA[0], Double.parseDouble(finish[0]), 1e-3);
        assertEquals(VOSSTANIYA[1], Double.parseDouble(finish[1]), 1e-3);
    }

    @Test
    public void journeysBecomeWalkRideWalkItemsAndFailureGivesNull() {
        // RouteTask returns Segment journeys; every one must go from the Palace to the Vosstaniya
        // address with no change and exactly three items: walk, bus, walk.
        IndexedList journeys = (IndexedList) new RouteTask(GeoUtils.getGeoLatitude(PALACE[1]), GeoUtils.getGeoLongitude(PALACE[0]),
                GeoUtils.getGeoLatitude(VOSSTANIYA[1]), GeoUtils.getGeoLongitude(VOSSTANIYA[0])).call();
        assertFalse(journeys.isEmpty());
        for (Object item : journeys) {
            Segment journey = (Segment) item;
            assertEquals("ДВОРЦОВЫЙ ПРОЕЗД", journey.startAddress);
            assertEquals("НЕВСКИЙ ПРОСПЕКТ", journey.finishAddress);
            assertEquals(0, journey.changeCount);
            assertEquals(3, journey.items.size());
            assertEquals(TransportType.WALK, journey.items.get(0).type);
            assertEquals(0, journey.items.get(0).stopCount);
            Route ride = journey.items.get(1);
            assertEquals(TransportType.BUS, ride.type);
            // one portal stage per hop, joined: bus 100 rides 3 stops, bus 7 rides 6
            assertEquals(ride.name.equals("100") ? 3 : 6, ride.stopCount);
            assertEquals("Дворцовая площадь", ride.from);
            assertEquals("Площадь Восстания", ride.to);
            // The ride's first stop is PALACE converted to degrees, matched to 1e-9.
            GeoLocation first = (GeoLocation) ride.stops.get(0);
            assertEquals(GeoUtils.getGeoLatitude(PALACE[1]), first.latitude, 1e-9);
            assertEquals(GeoUtils.getGeoLongitude(PALACE[0]), first.longitude, 1e-9);
            assertEquals(TransportType.WALK, journey.items.get(2).type);
        }

        // a point the portal cannot read: it answers success false
        assertNull(new RouteTask(Double.NaN, 30.3, 59.93, 30.36).call());
    }

    /**
     * Builds one stage object with the given type, stageName, start and finish names and distance.
     * The path is always a single point at PALACE, time is always 60 and cost 25.0, so merged
     * rides show their stage count in time: two stages give 120.
     */
    private static String stage(String type, String name, String from, String to, int metres) {
        return "{\"type\":\"" + type + "\",\"path\":{\"type\":\"LineString\",\"coordinates\":[[" + PALACE[0] + "," + PALACE[1]
                + "]]},\"time\":60,\"stageName\":\"" + name + "\",\"cost\":25.0,\"distance\":" + metres
                + ",\"startName\":\"" + from + "\",\"finishName\":\"" + to + "\"}";
    }

    @Test
    public void stagesOfOneLineMergeAndSubwayChangesAreMarked() {
        // The nine stages are: a walk; bus 7 A→B and B→C; bus 22 C→D; tram 22 D→E; three subway
        // hops on two lines, changing at one station named with suffixes 1 and 2; and a final
        // walk.
        String[] stages = {
                stage("WALK", "", "", "A", 100),
                stage("BUS", "7", "A", "B", 1000),
                stage("BUS", "7", "B", "C", 500),
                stage("BUS", "22", "C", "D", 700),
                stage("TRAM", "22", "D", "E", 300),
                stage("SUBWAY", "Кировско-Выборгская", "Площадь Восстания", "Технологический институт 1", 4000),
                stage("SUBWAY", "Московско-Петроградская", "Технологический институт 2", "Сенная площадь", 2000),
                stage("SUBWAY", "Московско-Петроградская", "Сенная площадь", "Невский проспект", 1000),
                stage("WALK", "", "Невский проспект", "", 200)};
        String reply = "{\"result\":{\"startAddress\":\"S\",\"journey\":[{\"time\":900,\"cost\":75.0,\"distance\":9800,\"changes\":3,"
                + "\"stages\":[" + String.join(",", stages) + "]}],\"finishAddress\":\"F\"},\"success\":true}";
        // The reply goes straight to parseRoutes through a JsonReader, so no request is sent;
        // get(0) takes the only journey.
        Segment journey = (Segment) new RouteRequest(59.9, 30.3, 59.9, 30.4).parseRoutes(new JsonReader(new StringReader(reply))).get(0);

        List<Route> items = journey.items;
        // Nine stages become six items: walk, bus 7 (two hops joined), bus 22, tram 22, subway
        // (three hops joined across the line change), walk.
        assertEquals(6, items.size());
        Route bus = items.get(1);
        // Bus 7 joined: stopCount 2, from A to C, distance 1000 + 500 = 1500, time 60 + 60 = 120,
        // with both hops kept as segments.
        assertEquals(Arrays.asList(TransportType.BUS, 2, "7", "A", "C", 1500, 120, 2),
                Arrays.asList(bus.type, bus.stopCount, bus.name, bus.from, bus.to, bus.distance, bus.time, bus.segments.size()));
        // Bus 22 and tram 22 share a number but stay apart, so joining needs both the type and the
        // name to match.
        assertEquals(Arrays.asList(TransportType.BUS, 1, "22"), Arrays.asList(items.get(2).type, items.get(2).stopCount, items.get(2).name));
        assertEquals(Arrays.asList(TransportType.TRAM, 1, "22"), Arrays.asList(items.get(3).type, items.get(3).stopCount, items.get(3).name));

        Route subway = items.get(4);
        // The subway hops join even across lines: distance 4000 + 2000 + 1000 = 7000, from the
        // first start to the last finish.
        assertEquals(Arrays.asList(TransportType.SUBWAY, 3, "Площадь Восстания", "Невский проспект", 7000),
                Arrays.asList(subway.type, subway.stopCount, subway.from, subway.to, subway.distance));
        ArrayList legs = subway.segments;
        assertEquals(PointKind.START, ((TripPoint) legs.get(0)).kind);
        // The second leg is a TRANSFER. Its label and from are the station name without the
        // trailing " 1" and " 2", and previousLineNumber is 1.
        TripPoint change = (TripPoint) legs.get(1);
        assertEquals(Arrays.asList(PointKind.TRANSFER, "Технологический институт", 1, "Технологический институт"),
                Arrays.asList(change.kind, change.label, change.previousLineNumber, change.from));
        // The third leg stays on the second leg's line, so it is UNDEFINED.
        assertEquals(PointKind.UNDEFINED, ((TripPoint) legs.get(2)).kind);
        assertEquals(TransportType.WALK, items.get(5).type);

        // a journey may start with a ride, on the street or underground
        for (String first : new String[]{stage("BUS", "7", "A", "B", 1000), stage("SUBWAY", "Кировско-Выборгская", "A", "B", 1000)}) {
            // This reply has no addresses or totals, only a first ride and stages[8], the final
            // walk.
            reply = "{\"result\":{\"journey\":[{\"stages\":[" + first + "," + stages[8] + "]}]},\"success\":true}";
            journey = (Segment) new RouteRequest(59.9, 30.3, 59.9, 30.4).parseRoutes(new JsonReader(new StringReader(reply))).get(0);
            // Two items mean no walk is put in front of a journey that starts with a ride, and
            // that ride ends at B.
            assertEquals(2, journey.items.size());
            assertEquals("B", journey.items.get(0).to);
        }
    }

    @Test
    public void featureSegmentsAreEachLegStartThenTheLastEndAndFindTheirStations() {
        // ResetDataTask is run first so the station table has rows for the lookups below.
        new ResetDataTask().call();
        Itinerary route = (Itinerary) new FeatureRequest(2).call();

        // There are four trips and five stops. Stop i is the same object as trip i's first point
        // (assertSame), and the fifth stop is the last point of the last trip.
        assertEquals(4, route.trips.size());
        assertEquals(5, route.stops.size());
        for (int i = 0; i < route.trips.size(); i++) {
            assertSame(route.trips.get(i).get(0), route.stops.get(i));
        }
        ArrayList<GeoLocation> last = route.trips.get(3);
        assertSame(last.get(last.size() - 1), route.stops.get(4));

        // route 22 runs forward by stations 8, 1, 2, 9, 10; each point finds its station exactly
        List<Integer> ids = new ArrayList<Integer>();
        for (GeoLocation point : route.stops) {
            // Each stop's coordinates build a CursorQuery; the first row must exist, and its id is
            // collected.
            CursorQuery query = StationTable.queryByCoordinates(point.latitude, point.longitude);
            try (Cursor cursor = AppTestSupport.context().getContentResolver().query(query.uri, query.projection, query.selection,
                    query.selectionArgs, query.sortOrder)) {
                assertTrue(cursor.moveToFirst());
                ids.add(new DbRecord(cursor).id);
            }
        }
        assertEquals(Arrays.asList(8, 1, 2, 9, 10), ids);
    }
}
