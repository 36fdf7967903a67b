/*
 * Bundles the InsertHelper for the RouteStation table, its four column indices and the input
 * stream. RouteStationTable.readRows builds it, and each iterator() call starts a
 * RouteStationRowIterator over the same shared stream, inserting rows as it reads.
 */
package com.welvevik.traffic.db;

import android.database.DatabaseUtils;

import java.io.DataInputStream;
import java.util.Iterator;

final class RouteStationRowIterable implements Iterable {

    final DatabaseUtils.InsertHelper insertHelper;
    final int idIndex;
    final int routeIdIndex;
    final DataInputStream stream;
    final int stationIdIndex;
    final int seqNoIndex;

    RouteStationRowIterable(DatabaseUtils.InsertHelper helper,
                            int idIndex, int routeIdIndex,
                            DataInputStream stream,
                            int stationIdIndex, int seqNoIndex) {
        this.insertHelper = helper;
        this.idIndex = idIndex;
        this.routeIdIndex = routeIdIndex;
        this.stream = stream;
        this.stationIdIndex = stationIdIndex;
        this.seqNoIndex = seqNoIndex;
    }

    @Override
    public Iterator iterator() {
        return new RouteStationRowIterator(this);
    }
}
