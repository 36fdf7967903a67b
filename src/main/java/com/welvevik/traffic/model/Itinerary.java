/*
 * Serializable holder for a list of stop locations and a list of trips, each trip being a list of
 * locations; both lists start empty.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Itinerary implements Serializable {
    public ArrayList<GeoLocation> stops = new ArrayList<>();
    public ArrayList<ArrayList<GeoLocation>> trips = new ArrayList<>();
}
