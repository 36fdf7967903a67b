package com.welvevik.traffic.request;

import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.util.IndexedList;

import java.io.IOException;
import java.util.ArrayList;

public class ArrivalsRequest extends DataTableRequest {

    /**
     * parseArrival reads rows by position, so this column order must match it: index, routeNumber,
     * timeToArrive, parkNumber.
     */
    public ArrivalsRequest(long stop_number) {
        super("/stop/" + stop_number + "/arriving");

        ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();
        columns.add(new ColumnSpec("index"));
        columns.add(new ColumnSpec("routeNumber"));
        columns.add(new ColumnSpec("timeToArrive"));
        columns.add(new ColumnSpec("parkNumber"));
        addColumns(columns);
    }

    /**
     * Per row, the first value is not mapped; then routeNumber goes to name, timeToArrive to
     * lastUpdate, and parkNumber to description. On IOException a partly filled Stop is returned
     * and still added.
     */
    private Stop parseArrival(com.google.a.b.a jr) {
        Stop item = null;
        try {
            item = new Stop();

            jr.a();
            jr.m();
            item.name = jr.h();
            item.lastUpdate = jr.k();
            item.description = jr.h();
            jr.b();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }
        return item;
    }

    /**
     * Only the "aaData" key yields rows. On IOException the rows read so far are returned.
     */
    protected IndexedList parseArrivals(com.google.a.b.a jr) {
        IndexedList arrivals = new IndexedList();

        try {
            jr.c();
            while (jr.e()) {
                String string = jr.g();
                if (string.equals("aaData")) {
                    jr.a();
                    while (jr.e()) {
                        Stop item = parseArrival(jr);
                        if (item != null) {
                            arrivals.add(item);
                        }
                    }
                    jr.b();
                } else {
                    jr.m();
                }
            }
            jr.d();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }

        return arrivals;
    }

    @Override
    protected Object parseJson(com.google.a.b.a jr) {
        return parseArrivals(jr);
    }


}
