/*
 * Holds a start point and a finish point. When called, it builds a RouteRequest from them, keeps
 * it as the delegate, runs it in the calling thread and returns its result as an IndexedList.
 */
package com.welvevik.traffic.controller.command;

import com.welvevik.traffic.request.RouteRequest;
import com.welvevik.traffic.util.DelegatingTask;
import com.welvevik.traffic.util.IndexedList;

public class RouteTask extends DelegatingTask {
    /**
     * These fields are set only in the constructor, so each task requests one fixed pair of
     * points.
     */
    private double startLat;
    private double startLon;
    private double finishLat;
    private double finishLon;

    /**
     * Points are passed latitude first, then longitude, and go to RouteRequest in the same order.
     */
    public RouteTask(double startLat, double startLon, double finishLat, double finishLon) {
        this.startLat = startLat;
        this.startLon = startLon;
        this.finishLat = finishLat;
        this.finishLon = finishLon;
    }

    public IndexedList loadRoute() {
        RouteRequest request = new RouteRequest(startLat, startLon, finishLat, finishLon);
        delegate = request;

        return (IndexedList) request.call();
    }

    @Override
    public Object call() {
        return loadRoute();
    }
}
