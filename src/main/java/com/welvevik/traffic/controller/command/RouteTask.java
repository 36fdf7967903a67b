package com.welvevik.traffic.controller.command;

import com.welvevik.traffic.request.RouteRequest;
import com.welvevik.traffic.util.DelegatingTask;
import com.welvevik.traffic.util.IndexedList;

public class RouteTask extends DelegatingTask {
    private double startLon;
    private double startLat;
    private double finishLon;
    private double finishLat;

    /**
     * Points are passed longitude first, then latitude, and go to RouteRequest in the same order.
     */
    public RouteTask(double startLon, double startLat, double finishLon, double finishLat) {
        this.startLon = startLon;
        this.startLat = startLat;
        this.finishLon = finishLon;
        this.finishLat = finishLat;
    }

    /**
     * A new RouteRequest is built on every call and stored in delegate before it runs; the result
     * is the list that request returns.
     */
    public IndexedList loadRoute() {
        IndexedList result = null;
        RouteRequest request = new RouteRequest(startLon, startLat, finishLon, finishLat);
        delegate = request;

        result = (IndexedList) request.call();
        return result;
    }

    @Override
    public Object call() {
        return loadRoute();
    }
}
