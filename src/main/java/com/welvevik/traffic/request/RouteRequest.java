/*
 * Asks the portal's routing endpoint for journeys between two points and parses the reply into an
 * IndexedList of Segment objects, one per journey. The constructor converts both points with
 * GeoUtils and adds them as form parameters. parseRoutes reads the addresses, the journeys and the
 * success flag; parseJourney reads each journey's totals; parseStage reads each stage into a Trip,
 * or a TripPoint for subway. buildRoute folds the stages into display Route items stored in
 * Segment.items, and it changes the subway stages it receives.
 */
package com.welvevik.traffic.request;

import android.content.res.Resources;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.PointKind;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.model.Trip;
import com.welvevik.traffic.model.TripPoint;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.IndexedList;
import com.welvevik.traffic.util.TrafficLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RouteRequest extends DataTableRequest {

    /**
     * Each point is sent as "X, Y", with X computed from the longitude and Y from the latitude.
     */
    public RouteRequest(double startLat, double startLon, double finishLat, double finishLon) {
        super("/routing/findMulti");

        addParam("start", GeoUtils.getMercatorX(startLon) + ", " + GeoUtils.getMercatorY(startLat));
        addParam("finish", GeoUtils.getMercatorX(finishLon) + ", " + GeoUtils.getMercatorY(finishLat));
        addParam("transports", "63");
    }

    /**
     * Wraps one stage as a single-segment Route. The stops list is the same instance as the
     * stage's, so a later addAll on route.stops also grows item.stops.
     */
    private Route toRouteItem(Trip item) {
        Route route = new Route();
        // segments gets a new list, so later merges add to the route's own list, unlike stops.
        route.segments = new ArrayList<Trip>();
        route.segments.add(item);
        route.to = item.to;
        route.from = item.from;
        route.distance = item.distance;
        route.cost = item.cost;
        route.time = item.time;
        route.type = item.type;
        route.stops = item.stops;
        return route;
    }

    /**
     * Turns parsed stages into display items. A walk stage is always its own item, with stopCount
     * 0. A bus, tram or trolleybus stage joins the previous item when the previous stage has the
     * same type and name. A subway stage joins whenever the previous stage was also subway. On a
     * merge, stopCount counts the joined stages, distance and time are summed, and to becomes the
     * last stage's end. A null list or one with fewer than two stages gives an empty result.
     */
    private ArrayList buildRoute(ArrayList originals) {

        TripPoint point;
        // last is the previous stage of a handled type; stages of unhandled types leave it
        // unchanged.
        Trip last = null, current;
        Route route;
        ArrayList<Route> route_items = new ArrayList<Route>();

        if (originals != null && originals.size() > 1) {
            for (int i = 0; i < originals.size(); i++) {
                current = (Trip) originals.get(i);
                if (current.type.equals(TransportType.WALK)) {
                    // A walk also becomes last, so a bus stage before a walk and one after it stay
                    // two separate items.
                    route = toRouteItem(current);
                    // The walk label is the walk_item_label string formatted with the stage's
                    // distance.
                    route.name = TheApplication.getAppContext().getString(R.string.walk_item_label, current.distance);
                    route.stopCount = 0;
                    route_items.add(route);
                } else if (current.type.equals(TransportType.BUS) || current.type.equals(TransportType.TRAM) || current.type.equals(TransportType.TROLLEYBUS)) {
                    // For example, BUS 5, BUS 5, TRAM 5 gives two items: the first with stopCount
                    // 2 and the summed distance and time of both buses, the second with stopCount
                    // 1.
                    if (last != null && last.type.equals(current.type) && last.name.equals(current.name)) {
                        // consecutive stages of the same line are merged into one item
                        route = route_items.get(route_items.size() - 1);
                        route.stopCount++;
                        route.stops.addAll(current.stops);
                        route.distance += current.distance;
                        route.time += current.time;
                        route.to = current.to;
                        route.segments.add(current);
                        // Removing and re-adding the same Route keeps it at the end, so the list
                        // order does not change.
                        route_items.remove(route_items.size() - 1);
                        route_items.add(route);
                    } else {
                        route = toRouteItem(current);
                        route.stopCount = 1;
                        route.name = current.name;
                        route_items.add(route);
                    }
                } else if (current.type.equals(TransportType.SUBWAY)) {
                    // A new subway item starts only at the first stage or when the previous stage
                    // was of another type.
                    if (last == null || !last.type.equals(current.type)) {
                        route = toRouteItem(current);
                        route.stopCount = 1;
                        route.name = current.name;
                        // The cast holds because parseStage creates a TripPoint whenever the type
                        // is SUBWAY.
                        point = (TripPoint) current;
                        // START is set on the stage object itself, which the route keeps in
                        // segments.
                        point.kind = PointKind.START;
                        route_items.add(route);
                    } else {
                        route = route_items.get(route_items.size() - 1);
                        route.stopCount++;
                        route.stops.addAll(current.stops);
                        // In both merge branches cost is not summed, so the item keeps the first
                        // stage's cost while distance and time add up.
                        route.distance += current.distance;
                        route.time += current.time;
                        route.to = current.to;

                        // A subway line change inside a run marks this stage as TRANSFER. Its
                        // label is the previous stage's end station, and its previousLineNumber is
                        // the previous line's number.
                        if (!last.name.equals(current.name)) {
                            point = (TripPoint) current;
                            point.kind = PointKind.TRANSFER;
                            point.label = last.to;
                            point.previousLineNumber = ((TripPoint) last).lineNumber;
                        }
                        route_items.remove(route_items.size() - 1);
                        route.segments.add(current);
                        route_items.add(route);
                    }
                } else {
                    // Any other type is dropped. current is reset to last, so the next stage is
                    // compared with the stage before this one, and BUS 5, other, BUS 5 merges into
                    // one item.
                    current = last;
                }

                last = current;
            }
        }

        return route_items;
    }

    /**
     * "changes" goes to changeCount, and "stages" to items via buildRoute. On IOException the
     * partly filled segment is returned, not null.
     */
    private Segment parseJourney(JsonReader jr) {
        Segment segment = new Segment();

        try {

            jr.beginObject();
            while (jr.hasNext()) {
                String string = jr.nextName();
                if (string.equals("time")) {
                    segment.time = jr.nextInt();
                } else if (string.equals("cost")) {
                    segment.cost = jr.nextDouble();
                } else if (string.equals("distance")) {
                    segment.distance = jr.nextInt();
                } else if (string.equals("envelope")) {
                    jr.skipValue();
                } else if (string.equals("stages")) {
                    // Stages are collected in full before buildRoute runs, since buildRoute looks
                    // back at the previous stage.
                    ArrayList<Trip> stages = new ArrayList<Trip>();
                    jr.beginArray();
                    while (jr.hasNext()) {
                        Trip trip = parseStage(jr);
                        if (trip != null) {
                            stages.add(trip);
                        }
                    }

                    // items holds Route objects, usually fewer than the stages, because runs of
                    // the same line merge.
                    segment.items = buildRoute(stages);

                    jr.endArray();
                } else if (string.equals("changes")) {
                    // changeCount is read straight from the reply, not derived from items.
                    segment.changeCount = jr.nextInt();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }
        return segment;
    }

    /**
     * Relies on "type" coming before every other key, because item is only created there. For
     * subway stages, "stageName" must also come before "startName" and "finishName", since the
     * station translation uses lineNumber.
     */
    private Trip parseStage(JsonReader jr) {
        Trip item = null;

        try {
            // is_subway mirrors the type read below and switches on the subway-only handling of
            // stageName, startName and finishName.
            boolean is_subway = false;

            jr.beginObject();
            while (jr.hasNext()) {
                String string = jr.nextName();
                if (string.equals("type")) {
                    TransportType type = Stop.parseType(jr.nextString());
                    if (type.equals(TransportType.SUBWAY)) {
                        is_subway = true;
                        // TripPoint is used for subway so that buildRoute and the name handlers
                        // can cast to it.
                        item = new TripPoint();
                    } else {
                        item = new Trip();
                    }

                    item.type = type;
                } else if (string.equals("path")) {
                    jr.beginObject();
                    while (jr.hasNext()) {
                        if (jr.nextName().equals("coordinates")) {
                            ArrayList<GeoLocation> stops = new ArrayList<GeoLocation>();
                            jr.beginArray();
                            while (jr.hasNext()) {
                                GeoLocation p = parsePoint(jr);
                                // Points that failed to parse come back null from parsePoint and
                                // are left out.
                                if (p != null) {
                                    stops.add(p);
                                }
                            }
                            jr.endArray();
                            item.stops = stops;
                        } else {
                            jr.skipValue();
                        }
                    }

                    jr.endObject();
                } else if (string.equals("time")) {
                    item.time = jr.nextInt();
                } else if (string.equals("stageName")) {
                    item.name = jr.nextString();

                    if (is_subway) {
                        Resources res = TheApplication.getAppContext().getResources();
                        // The line list is read from resources each time a subway stageName is
                        // met.
                        String[] arr = res.getStringArray(R.array.subway_lines_names);
                        ArrayList<String> stations = new ArrayList<String>(Arrays.asList(arr));
                        // lineNumber is 1-based in subway_lines_names; a name not found there
                        // leaves lineNumber unchanged.
                        int index = stations.indexOf(item.name);
                        // For example, with the array holding names A, B, C, stageName B gives
                        // index 1 and lineNumber 2.
                        if (index != -1) {
                            ((TripPoint) item).lineNumber = index + 1;
                        }
                    }
                } else if (string.equals("cost")) {
                    item.cost = jr.nextDouble();
                } else if (string.equals("distance")) {
                    item.distance = jr.nextInt();
                } else if (string.equals("startName")) {
                    item.from = jr.nextString();
                    if (is_subway) {
                        // GeoUtils rewrites the station name using lineNumber's current value,
                        // which is the TripPoint default when stageName comes later or is not
                        // found. finishName is handled the same way.
                        item.from = GeoUtils.translateTransferStation(item.from, ((TripPoint) item).lineNumber);
                    }
                } else if (string.equals("finishName")) {
                    item.to = jr.nextString();
                    if (is_subway) {
                        item.to = GeoUtils.translateTransferStation(item.to, ((TripPoint) item).lineNumber);
                    }
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }
        // The result is null only when the object has no type key and no other key that writes to
        // item.
        return item;
    }

    /**
     * Both values pass through GeoUtils, x to longitude and y to latitude. A read error returns
     * null so that callers can drop the point.
     */
    private GeoLocation parsePoint(JsonReader jr) {
        GeoLocation point = new GeoLocation();

        try {
            jr.beginArray();
            point.longitude = GeoUtils.getGeoLongitude(jr.nextDouble());
            point.latitude = GeoUtils.getGeoLatitude(jr.nextDouble());
            jr.endArray();
        } catch (IOException io_e) {
            io_e.printStackTrace();
            point = null;
        }
        return point;
    }

    /**
     * Reads a reply whose first field holds an object with startAddress, journey, finishAddress,
     * desc and exceptionId, optionally followed by a success field, and collects one Segment per
     * journey entry.
     */
    protected IndexedList parseRoutes(JsonReader jr) {
        IndexedList segments = new IndexedList();
        // These defaults are empty strings, so segments get empty addresses when the reply omits
        // them or sends null.
        String name = "";
        String description = "";
        String msg_error = "";

        try {
            jr.beginObject();
            // the first field of the response is skipped
            jr.skipValue();
            jr.beginObject();
            while (jr.hasNext()) {
                String string = jr.nextName();
                // Address and message keys with null values fall through to skipValue, keeping the
                // defaults.
                if (string.equals("startAddress") && jr.peek() != JsonToken.NULL) {
                    name = jr.nextString();
                } else if (string.equals("journey")) {
                    jr.beginArray();
                    while (jr.hasNext()) {
                        Segment segment = parseJourney(jr);
                        if (segment != null) {
                            segments.add(segment);
                        }
                    }
                    jr.endArray();
                } else if (string.equals("finishAddress") && jr.peek() != JsonToken.NULL) {
                    description = jr.nextString();
                } else if (string.equals("desc") && jr.peek() != JsonToken.NULL) {
                    // desc and exceptionId share msg_error; whichever appears later in the reply
                    // wins.
                    msg_error = jr.nextString();
                } else if (string.equals("exceptionId") && jr.peek() != JsonToken.NULL) {
                    msg_error = jr.nextString();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();

            // When the next field is success and it is false, the message is logged and null is
            // returned instead of the list; otherwise parsing continues.
            if (jr.hasNext() && jr.nextName().equals("success")) {
                boolean success = jr.nextBoolean();
                if (!success) {
                    TrafficLog.logError(TrafficLog.MASK_PARSER, msg_error);
                    return null;
                }
            }

            jr.endObject();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }

        // Addresses are copied to every segment collected so far, even after a read error.
        for (Object segment : segments) {
            ((Segment) segment).startAddress = name;
            ((Segment) segment).finishAddress = description;
        }

        return segments;
    }

    @Override
    protected Object parseJson(JsonReader jr) {
        return parseRoutes(jr);
    }
}
