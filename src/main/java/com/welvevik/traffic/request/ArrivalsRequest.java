/*
 * Requests the arrivals at one stop from the portal's table endpoint and parses the reply into an
 * IndexedList of Stop rows. The constructor names the stop in the path and declares four columns,
 * which DataTableRequest turns into form parameters. parseJson then walks the reply, reading only
 * the aaData array and skipping every other key.
 */
package com.welvevik.traffic.request;

import com.google.gson.stream.JsonReader;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.util.IndexedList;

import java.io.IOException;
import java.util.ArrayList;

public class ArrivalsRequest extends DataTableRequest {

    public ArrivalsRequest(long stop_number) {
        // For stop 1234 the path is /stop/1234/arriving, which the superclass appends to the
        // portal base.
        super("/stop/" + stop_number + "/arriving");

        ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();
        columns.add(new ColumnSpec("index"));
        columns.add(new ColumnSpec("routeNumber"));
        columns.add(new ColumnSpec("timeToArrive"));
        columns.add(new ColumnSpec("parkNumber"));
        addColumns(columns);
    }

    /**
     * Per row, the first value is not mapped; then routeNumber goes to name and timeToArrive to
     * arrivalTime. On IOException a partly filled Stop is returned and still added.
     */
    private Stop parseArrival(JsonReader jr) {
        Stop item = new Stop();
        try {

            jr.beginArray();
            jr.skipValue();
            item.name = jr.nextString();
            item.arrivalTime = jr.nextLong();
            item.parkNumber = jr.nextString();
            jr.endArray();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }
        return item;
    }

    protected IndexedList parseArrivals(JsonReader jr) {
        IndexedList arrivals = new IndexedList();

        try {
            // The expected shape is an object whose aaData array holds one array per arrival, in
            // the column order declared in the constructor.
            jr.beginObject();
            while (jr.hasNext()) {
                String string = jr.nextName();
                if (string.equals("aaData")) {
                    jr.beginArray();
                    while (jr.hasNext()) {
                        Stop item = parseArrival(jr);
                        if (item != null) {
                            arrivals.add(item);
                        }
                    }
                    jr.endArray();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException io_e) {
            io_e.printStackTrace();
        }

        // If reading fails part way, the rows parsed before the error are still returned.
        return arrivals;
    }

    @Override
    protected Object parseJson(JsonReader jr) {
        return parseArrivals(jr);
    }


}
