/*
 * Carries the InsertHelper for the Station table, the six column indices and the input stream from
 * StationTable.readRows. Each iterator() call creates a StationRowIterator, and all of them share
 * the one stream, so each record is read only once however many iterators there are.
 */
package com.welvevik.traffic.db;

import android.database.DatabaseUtils;

import java.io.DataInputStream;
import java.util.Iterator;

final class StationRowIterable implements Iterable {

    final DatabaseUtils.InsertHelper insertHelper;
    final int idIndex;
    final DataInputStream stream;
    final int titleIndex;
    final int descriptionIndex;
    final int latitudeIndex;
    final int longitudeIndex;
    final int favoriteIndex;

    StationRowIterable(DatabaseUtils.InsertHelper helper, int idIndex, DataInputStream stream,
                       int titleIndex, int descriptionIndex,
                       int latitudeIndex, int longitudeIndex, int favoriteIndex) {
        this.insertHelper = helper;
        this.idIndex = idIndex;
        this.stream = stream;
        this.titleIndex = titleIndex;
        this.descriptionIndex = descriptionIndex;
        this.latitudeIndex = latitudeIndex;
        this.longitudeIndex = longitudeIndex;
        this.favoriteIndex = favoriteIndex;
    }

    @Override
    public Iterator iterator() {
        return new StationRowIterator(this);
    }
}
