/*
 * Declares the Route table and imports routes from a binary stream. readRows prepares an
 * InsertHelper on Route and its column indices, then returns a RouteRowIterable. Rows are inserted
 * only as that iterable's iterator is walked.
 */
package com.welvevik.traffic.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.DataInputStream;
import java.io.InputStream;

public class RouteTable {

    private static String[] routeColumns = {
            BaseColumns._ID,
            "number",
            "vehicleType",
            "description",
    };

    private static String[] routeListColumns = {
            BaseColumns._ID,
            "number",
            "description",
            "carrierName",
            "startStationId",
            "endStationId",
            "rating",
            "vehicleType",
            "routeType",
    };

    /**
     * Produces one CREATE TABLE statement, which starts CREATE TABLE Route (_id INTEGER PRIMARY
     * KEY,number TEXT,... and ends with the constraints and );.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("Route").append(" (");
        builder.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY").append(',');
        builder.append("number").append(" TEXT").append(',');
        builder.append("description").append(" TEXT").append(',');
        builder.append("startStationId").append(" INTEGER").append(',');
        builder.append("endStationId").append(" INTEGER").append(',');
        builder.append("rating").append(" INTEGER").append(',');
        builder.append("vehicleType").append(" INTEGER").append(',');
        builder.append("routeType").append(" INTEGER").append(',');
        builder.append("carrierName").append(" TEXT").append(',');

        // When a station is deleted, a route that starts or ends there keeps its row with that
        // station id set to NULL. SQLite enforces this only when foreign keys are switched on.
        builder.append("FOREIGN KEY(").append("startStationId");
        builder.append(") REFERENCES ").append("Station");
        builder.append("(").append(BaseColumns._ID).append(") ON DELETE SET NULL").append(',');

        builder.append("FOREIGN KEY(").append("endStationId");
        builder.append(") REFERENCES ").append("Station");
        builder.append("(").append(BaseColumns._ID).append(") ON DELETE SET NULL").append(',');

        // Two routes with the same number and vehicle type cannot coexist: inserting the second
        // deletes the first, even when their _id values differ. Imported rows also replace on _id
        // through prepareForReplace, so either key can trigger a replacement.
        builder.append(" UNIQUE (").append("number").append(',').append("vehicleType");
        builder.append(") ON CONFLICT REPLACE");

        builder.append(");");

        return builder.toString();
    }

    /**
     * Nothing is read from the stream here. The stream must sit at the first route record by the
     * time iterator() is first called.
     */
    static Iterable<Long> readRows(InputStream inputStream, SQLiteDatabase database) {
        DataInputStream stream = new DataInputStream(inputStream);

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "Route");
        final int idIndex = insertHelper.getColumnIndex(BaseColumns._ID);
        final int numberIndex = insertHelper.getColumnIndex("number");
        final int descriptionIndex = insertHelper.getColumnIndex("description");
        final int startStationIndex = insertHelper.getColumnIndex("startStationId");
        final int endStationIndex = insertHelper.getColumnIndex("endStationId");
        final int vehicleTypeIndex = insertHelper.getColumnIndex("vehicleType");
        final int routeTypeIndex = insertHelper.getColumnIndex("routeType");
        final int carrierNameIndex = insertHelper.getColumnIndex("carrierName");
        final int ratingIndex = insertHelper.getColumnIndex("rating");

        return new RouteRowIterable(insertHelper, idIndex, stream, numberIndex, descriptionIndex, startStationIndex,
                endStationIndex, vehicleTypeIndex, routeTypeIndex, carrierNameIndex, ratingIndex);
    }
}
