/*
 * Reads Station records from the shared stream and inserts each with INSERT OR REPLACE, staying
 * one row ahead of the caller. The constructor inserts the first row, and each next() returns the
 * earlier id while inserting the next one. Unlike the route iterators, it closes the InsertHelper
 * once no row comes back.
 */
package com.welvevik.traffic.db;

import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.TrafficLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;

class StationRowIterator implements Iterator {

    final StationRowIterable owner;
    Long nextId;

    StationRowIterator(StationRowIterable owner) {
        this.owner = owner;
        this.nextId = insertNext();
    }

    public Long nextRow() {
        Long rowId = this.nextId;
        this.nextId = insertNext();
        return rowId;
    }

    Long insertNext() {
        Long rowId = null;

        try {
            owner.insertHelper.prepareForReplace();
            // Layout: short id, UTF title, UTF description, then two doubles that GeoUtils
            // converts before they are bound as latitude and longitude.
            owner.insertHelper.bind(owner.idIndex, owner.stream.readShort());
            owner.insertHelper.bind(owner.titleIndex, owner.stream.readUTF());
            owner.insertHelper.bind(owner.descriptionIndex, owner.stream.readUTF());
            owner.insertHelper.bind(owner.latitudeIndex, GeoUtils.getGeoLatitude(owner.stream.readDouble()));
            owner.insertHelper.bind(owner.longitudeIndex, GeoUtils.getGeoLongitude(owner.stream.readDouble()));
            // Replacement writes the whole row, so re-importing station 12 after it was marked as
            // a favorite leaves it with favorite 0.
            owner.insertHelper.bind(owner.favoriteIndex, 0);
            rowId = owner.insertHelper.execute();
        } catch (EOFException ignored) {
        } catch (IOException e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }
        // The import ends here, so the helper's statements are released.
        if (rowId == null) {
            owner.insertHelper.close();
        }

        return rowId;
    }

    @Override
    public boolean hasNext() {
        return nextId != null;
    }

    @Override
    public Object next() {
        return nextRow();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
