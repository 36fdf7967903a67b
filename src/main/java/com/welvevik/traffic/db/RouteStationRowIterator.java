/*
 * Imports RouteStation links from the stream one record ahead of the caller: construction inserts
 * the first row, and each next() returns the previous id while inserting the next. Records are a
 * short route id, a short station id and a signed seqNo byte. The _id is not in the stream and
 * comes from the static counter in RouteStationTable instead.
 */
package com.welvevik.traffic.db;

import com.welvevik.traffic.util.TrafficLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;

class RouteStationRowIterator implements Iterator {

    final RouteStationRowIterable owner;
    Long nextId;

    RouteStationRowIterator(RouteStationRowIterable owner) {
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
            // The counter advances before any read, so the attempt that meets end of stream also
            // uses up a number. For example, three records get ids 1, 2 and 3 and leave the
            // counter at 4.
            owner.insertHelper.bind(owner.idIndex, ++RouteStationTable.idCounter);
            owner.insertHelper.bind(owner.routeIdIndex, owner.stream.readShort());
            owner.insertHelper.bind(owner.stationIdIndex, owner.stream.readShort());
            owner.insertHelper.bind(owner.seqNoIndex, owner.stream.readByte());
            rowId = owner.insertHelper.execute();
        } catch (EOFException ignored) {
        } catch (IOException e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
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
