/*
 * Reads Route records one by one from the owner's stream, writes each into the database with
 * INSERT OR REPLACE, and yields the new row ids. It works one row ahead of the caller: the
 * constructor already inserts the first record, and each next() hands back the id inserted earlier
 * while inserting the following one. A row therefore reaches the database before the caller sees
 * its id. Iteration ends once a read hits end of stream or fails.
 */
package com.welvevik.traffic.db;

import com.welvevik.traffic.model.AreaType;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.util.TrafficLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;

class RouteRowIterator implements Iterator {

    final RouteRowIterable owner;
    /**
     * Id of the row already inserted ahead of the caller; null means reading has ended, which is
     * what hasNext checks.
     */
    Long nextId;

    RouteRowIterator(RouteRowIterable owner) {
        this.owner = owner;
        this.nextId = insertNext();
    }

    public Long nextRow() {
        Long rowId = this.nextId;
        this.nextId = insertNext();
        return rowId;
    }

    /* Inserts route into database
     * returns null at the end of the stream or on a read error
     */
    Long insertNext() {
        // Stays null if any read throws, including an end of stream partway through a record; the
        // partly bound row is then never executed.
        Long rowId = null;

        try {
            owner.insertHelper.prepareForReplace();
            // Record layout in order: short id, UTF number, UTF description, short start and end
            // station ids, a type byte and an urban flag. readShort is signed, so ids run from
            // -32768 to 32767.
            owner.insertHelper.bind(owner.idIndex, owner.stream.readShort());
            owner.insertHelper.bind(owner.numberIndex, owner.stream.readUTF());
            owner.insertHelper.bind(owner.descriptionIndex, owner.stream.readUTF());
            owner.insertHelper.bind(owner.startStationIndex, owner.stream.readShort());
            owner.insertHelper.bind(owner.endStationIndex, owner.stream.readShort());
            // Byte 1 becomes BUS, 2 TROLLEYBUS and 3 TRAM; any other value, such as 0 or 7, is
            // stored as UNDEFINED. The column holds the enum ordinal, not the byte.
            switch (owner.stream.readByte()) {
                case 1:
                    owner.insertHelper.bind(owner.vehicleTypeIndex, TransportType.BUS.ordinal());
                    break;
                case 2:
                    owner.insertHelper.bind(owner.vehicleTypeIndex, TransportType.TROLLEYBUS.ordinal());
                    break;
                case 3:
                    owner.insertHelper.bind(owner.vehicleTypeIndex, TransportType.TRAM.ordinal());
                    break;
                default:
                    owner.insertHelper.bind(owner.vehicleTypeIndex, TransportType.UNDEFINED.ordinal());
                    break;
            }
            if (owner.stream.readBoolean()) {
                owner.insertHelper.bind(owner.routeTypeIndex, AreaType.URBAN.ordinal());
            } else {
                owner.insertHelper.bind(owner.routeTypeIndex, AreaType.COUNTRY.ordinal());
            }
            // The stream carries no carrier or rating, so every imported route gets NULL and -1.
            owner.insertHelper.bindNull(owner.carrierNameIndex);
            owner.insertHelper.bind(owner.ratingIndex, -1);
            // InsertHelper.execute returns -1 when an insert fails; that value is non-null, so
            // iteration still continues past such a row.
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
