/*
 * Fetches one route's geometry as a feature collection with a GET request and turns it into an
 * Itinerary. Each feature's geometry.coordinates becomes one list of GeoLocation points in trips,
 * with each pair passed through GeoUtils. Afterwards stops is filled from the ends of those lists.
 */
package com.welvevik.traffic.request;

import com.google.gson.stream.JsonReader;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Itinerary;
import com.welvevik.traffic.util.GeoUtils;

import java.io.IOException;
import java.util.ArrayList;

public class FeatureRequest extends DataTableRequest {

    public FeatureRequest(long route_number) {
        super(String.format("/map/stage?ROUTE=%s", String.valueOf(route_number)) + "&SERVICE=WFS&VERSION=1.0.0&REQUEST=GetFeature&SRS=EPSG%3A900913&BBOX=1419543.7086981,7719468.3825813,5271754.6876013,9046953.3102917");
        // GET replaces the POST set by the superclass constructor; the query is carried in the URL
        // built above.
        setMethod(HTTP_GET);
    }

    /**
     * Reads one feature object, skipping keys other than geometry and, inside geometry, keys other
     * than coordinates. Read errors propagate to parseFeatureCollection.
     */
    private ArrayList parseFeatures(JsonReader jr) throws IOException {
        ArrayList points = new ArrayList();

        jr.beginObject();
        while (jr.hasNext()) {
            String string = jr.nextName();
            if (string.equals("geometry")) {
                jr.beginObject();
                while (jr.hasNext()) {
                    if (jr.nextName().equals("coordinates")) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            GeoLocation point = parseCoord(jr);
                            if (point != null) {
                                points.add(point);
                            }
                        }
                        jr.endArray();
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();

        return points;
    }

    /**
     * Each coordinate is a two-element array, x first and then y; x goes through getGeoLongitude
     * and y through getGeoLatitude.
     */
    private GeoLocation parseCoord(JsonReader jr) throws IOException {
        GeoLocation point = new GeoLocation();

        jr.beginArray();
        point.longitude = GeoUtils.getGeoLongitude(jr.nextDouble());
        point.latitude = GeoUtils.getGeoLatitude(jr.nextDouble());
        jr.endArray();

        return point;
    }

    protected Itinerary parseFeatureCollection(JsonReader jr) {
        Itinerary item = new Itinerary();

        try {
            jr.beginObject();
            while (jr.hasNext()) {
                String string = jr.nextName();
                if (string.equals("features")) {
                    jr.beginArray();
                    // Each feature adds exactly one list to trips, even when the feature has no
                    // coordinates.
                    while (jr.hasNext()) {
                        item.trips.add(parseFeatures(jr));
                    }
                    jr.endArray();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException io_e) {
            // A read error keeps the features parsed so far, so trips may be partial.
            io_e.printStackTrace();
        }

        // first point of every feature, plus the last point of the final feature
        for (ArrayList<GeoLocation> stops : item.trips) {
            // For trips [[A,B,C],[D,E]], stops becomes [A, D, E].
            item.stops.add(stops.get(0));
            if (item.trips.indexOf(stops) == item.trips.size() - 1) {
                item.stops.add(stops.get(stops.size() - 1));
            }
        }

        return item;
    }

    @Override
    protected Object parseJson(JsonReader jr) {
        return parseFeatureCollection(jr);
    }
}
