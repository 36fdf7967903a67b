/*
 * Holds what is needed to import Route rows from a binary stream: an InsertHelper on the Route
 * table, the column index of each field, and the stream itself. RouteTable.readRows builds it.
 * Each call to iterator() starts a RouteRowIterator that reads records and inserts them as it
 * goes.
 */
package com.welvevik.traffic.db;

import android.database.DatabaseUtils;

import java.io.DataInputStream;
import java.util.Iterator;

final class RouteRowIterable implements Iterable {

    final DatabaseUtils.InsertHelper insertHelper;
    final int idIndex;
    /**
     * Every iterator made here shares this stream, so a second iterator carries on from where the
     * first stopped rather than from the start.
     */
    final DataInputStream stream;
    final int numberIndex;
    final int descriptionIndex;
    final int startStationIndex;
    final int endStationIndex;
    final int vehicleTypeIndex;
    final int routeTypeIndex;
    final int carrierNameIndex;
    final int ratingIndex;

    RouteRowIterable(DatabaseUtils.InsertHelper helper, int idIndex, DataInputStream stream,
                     int numberIndex, int descriptionIndex,
                     int startStationIndex, int endStationIndex, int vehicleTypeIndex,
                     int routeTypeIndex, int carrierNameIndex, int ratingIndex) {
        this.insertHelper = helper;
        this.idIndex = idIndex;
        this.stream = stream;
        this.numberIndex = numberIndex;
        this.descriptionIndex = descriptionIndex;
        this.startStationIndex = startStationIndex;
        this.endStationIndex = endStationIndex;
        this.vehicleTypeIndex = vehicleTypeIndex;
        this.routeTypeIndex = routeTypeIndex;
        this.carrierNameIndex = carrierNameIndex;
        this.ratingIndex = ratingIndex;
    }

    @Override
    public Iterator iterator() {
        return new RouteRowIterator(this);
    }
}
