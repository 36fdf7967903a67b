/*
 * Fetches the arrivals list for one stop by building an ArrivalsRequest, storing it in the
 * inherited delegate field and running it in the calling thread.
 */
package com.welvevik.traffic.controller.command;

import com.welvevik.traffic.request.ArrivalsRequest;
import com.welvevik.traffic.util.DelegatingTask;
import com.welvevik.traffic.util.IndexedList;

public class ArrivalsTask extends DelegatingTask {

    private long stopId;

    public ArrivalsTask(long stopId) {
        this.stopId = stopId;
    }

    public IndexedList loadArrivals() {
        ArrivalsRequest request = new ArrivalsRequest(stopId);
        // The request is kept in delegate before call, so the task holds it while it runs.
        delegate = request;

        return (IndexedList) request.call();
    }

    @Override
    public Object call() {
        return loadArrivals();
    }
}
