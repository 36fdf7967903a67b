package com.welvevik.traffic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Itinerary implements Serializable {
    /**
     * Both lists start empty rather than null, so a fresh instance can be iterated at once.
     */
    public ArrayList segments = new ArrayList<>();
    public ArrayList trips = new ArrayList<>();
}
