/*
 * Immutable, serializable snapshot of one station row. The constructor copies the id, name,
 * description, coordinates and favorite flag from a cursor through the StationTable accessors, so
 * the caller must have the cursor on a valid row first.
 */
package com.welvevik.traffic.model;

import android.database.Cursor;

import com.welvevik.traffic.db.StationTable;

import java.io.Serializable;

public class DbRecord implements Serializable {
    public final int id;
    public final String name;
    public final String description;
    public final double latitude;
    public final double longitude;
    public final boolean favorite;

    public DbRecord(Cursor cursor) {
        this.id = StationTable.getId(cursor);
        this.name = StationTable.getTitle(cursor);
        this.description = StationTable.getDescription(cursor);
        this.latitude = StationTable.getLatitude(cursor);
        this.longitude = StationTable.getLongitude(cursor);
        this.favorite = StationTable.isFavorite(cursor);
    }
}
