/*
 * Defines the RouteStation link table and the ViewRouteStation view that joins it to Route and
 * Station. Builds CursorQuery objects against the provider's route-station URI and reads named
 * columns back from the resulting cursors. The query builders fill in uri, selection,
 * selectionArgs, projection and sort order, and the caller runs them. readRows resets the shared
 * id counter and returns an iterable whose iterators insert rows while they are walked.
 */
package com.welvevik.traffic.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;

import java.io.DataInputStream;
import java.io.InputStream;

public class RouteStationTable {

    /**
     * DISTINCT rides on the first projected column. Once the columns are joined into one SELECT
     * list it applies to the whole row, so a route seen at many stations yields one row. Aliasing
     * routeId to _id gives the rows the _id column that Android cursor adapters look for.
     */
    private static String[] routeListColumns = {
            "DISTINCT routeNumber",
            "routeId as _id",
            "routeDescription",
            "routeVehicleType",
    };

    /**
     * These names are the view's aliases. The station getters below therefore fit only cursors
     * built with this projection, because routeListColumns has no station columns.
     */
    private static String[] routeColumns = {
            BaseColumns._ID,
            "routeId",
            "routeDescription",
            "routeNumber",
            "routeType",
            "routeVehicleType",
            "stationId",
            "stationDescription",
            "stationFavorite",
            "stationLatitude",
            "stationLongitude",
            "stationTitle",
            "seqNo",
    };

    public static String getRouteNumber(Cursor cursor) {
        return CursorHelper.readString(cursor, "routeNumber");
    }

    /**
     * Builds routeVehicleType IN (...) from the enum ordinals, then narrows by a route number
     * prefix and a station description substring. For types with ordinals 1 and 3, routeNumber "1"
     * and stationName "park", the selection is routeVehicleType IN (1,3) AND routeNumber LIKE '1%'
     * AND stationDescription LIKE '%park%'.
     */
    public static CursorQuery queryRoutes(final Iterable<TransportType> types, final String routeNumber,
                                          final String stationName) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.routeStationsFullUri;
        StringBuilder sb = new StringBuilder();
        sb.append("routeVehicleType").append(" IN (");
        // A comma goes before every ordinal except the first; with no types at all, the list is
        // left empty as IN ().
        boolean isFirst = true;
        for (TransportType type : types) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(type.ordinal());
        }
        sb.append(")");

        if (!TextUtils.isEmpty(routeNumber)) {
            sb.append(" AND ");
            // sqlEscapeString wraps the pattern in quotes and doubles any single quote, so a typed
            // apostrophe cannot end the literal. A % or _ in the input still acts as a LIKE
            // wildcard. A null or empty string skips the filter.
            sb.append("routeNumber").append(" LIKE ").append(DatabaseUtils.sqlEscapeString(routeNumber + "%"));
        }
        if (!TextUtils.isEmpty(stationName)) {
            sb.append(" AND ");
            sb.append("stationDescription").append(" LIKE ");
            sb.append(DatabaseUtils.sqlEscapeString("%" + stationName + "%"));
        }
        query.selection = sb.toString();
        query.projection = routeListColumns;
        query.sortOrder = "routeNumber";
        return query;
    }

    /**
     * Picks one direction of a route: forward stops have a positive seqNo, backward stops a
     * negative one, and seqNo 0 matches neither. Backward sorts DESC, so -1, -2, -3 come out in
     * that order and start, like forward, with the stop nearest zero.
     */
    public static CursorQuery queryByRoute(long routeId, boolean forward) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.routeStationsFullUri;
        StringBuilder sb = new StringBuilder();
        sb.append("routeId").append("=?");
        if (forward) {
            sb.append(" AND ").append("seqNo").append(" > 0");
        } else {
            sb.append(" AND ").append("seqNo").append(" < 0");
        }
        query.selection = sb.toString();
        // The route id is bound to the ? as an argument rather than written into the selection
        // text.
        query.selectionArgs = new String[]{
                Long.toString(routeId),
        };
        sb = new StringBuilder();
        sb.append("seqNo");
        if (forward) {
            sb.append(" ASC");
        } else {
            sb.append(" DESC");
        }
        query.sortOrder = sb.toString();
        query.projection = routeColumns;
        return query;
    }

    /**
     * No sort order is set, so the database decides the row order. Each stop of each route through
     * the station gives one row.
     */
    public static CursorQuery queryByStation(long stationId) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.routeStationsFullUri;
        StringBuilder sb = new StringBuilder();
        sb.append("stationId").append("=?");
        query.selection = sb.toString();
        query.selectionArgs = new String[]{
                Long.toString(stationId),
        };
        query.projection = routeColumns;
        return query;
    }

    /**
     * These readers name columns by their view aliases and pass -1 as the default argument to
     * CursorHelper; getRouteVehicleType passes UNDEFINED.
     */
    public static int getId(Cursor cursor) {
        return CursorHelper.readInt(cursor, BaseColumns._ID, -1);
    }

    public static int getRouteId(Cursor cursor) {
        return CursorHelper.readInt(cursor, "routeId", -1);
    }

    public static String getRouteDescription(Cursor cursor) {
        return CursorHelper.readString(cursor, "routeDescription");
    }

    public static int getStationId(Cursor cursor) {
        return CursorHelper.readInt(cursor, "stationId", -1);
    }

    public static String getStationTitle(Cursor cursor) {
        return CursorHelper.readString(cursor, "stationTitle");
    }

    public static String getStationDescription(Cursor cursor) {
        return CursorHelper.readString(cursor, "stationDescription");
    }

    public static TransportType getRouteVehicleType(final Cursor cursor) {
        return (TransportType) CursorHelper.readEnum(cursor, "routeVehicleType", TransportType.UNDEFINED);
    }

    /**
     * Next RouteStation _id, since stream records carry none. readRows sets it back to 0, so the
     * first row of each read gets 1, the id stationschedule.bin keys it by.
     */
    static int idCounter = 0;

    static Iterable<Long> readRows(InputStream inputStream, SQLiteDatabase database) {
        DataInputStream stream = new DataInputStream(inputStream);
        // The counter is static and shared, so the numbering stays sequential only while one
        // import runs at a time.
        idCounter = 0;

        // Column indices are looked up once here and handed to every iterator, which binds values
        // by index.
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "RouteStation");
        final int idIndex = insertHelper.getColumnIndex(BaseColumns._ID);
        final int routeIdIndex = insertHelper.getColumnIndex("routeId");
        final int stationIdIndex = insertHelper.getColumnIndex("stationId");
        final int seqNoIndex = insertHelper.getColumnIndex("seqNo");

        // No row is read or inserted yet; that work happens when iterator() is called and walked.
        return new RouteStationRowIterable(insertHelper, idIndex, routeIdIndex, stream, stationIdIndex, seqNoIndex);
    }

    /**
     * The output begins CREATE TABLE RouteStation (_id INTEGER PRIMARY KEY,routeId INTEGER NOT
     * NULL,... and has no spaces after the commas.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("RouteStation").append(" (");
        builder.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY").append(',');
        builder.append("routeId").append(" INTEGER NOT NULL").append(',');
        builder.append("stationId").append(" INTEGER NOT NULL").append(',');
        builder.append("seqNo").append(" INTEGER NOT NULL").append(',');

        builder.append("FOREIGN KEY(").append("routeId");
        builder.append(") REFERENCES ").append("Route");
        builder.append("(").append(BaseColumns._ID).append(") ON DELETE CASCADE").append(',');

        builder.append("FOREIGN KEY(").append("stationId");
        builder.append(") REFERENCES ").append("Station");
        builder.append("(").append(BaseColumns._ID).append(") ON DELETE CASCADE").append(',');

        // A second row with the same route, station and seqNo replaces the first instead of
        // failing, so a repeated import does not double the links.
        builder.append("UNIQUE(").append("routeId").append(',');
        builder.append("stationId").append(',').append("seqNo");
        builder.append(") ON CONFLICT REPLACE");
        builder.append(");");

        return builder.toString();
    }

    // view joining route-stations with their routes and stations
    public static String createViewSql() {
        StringBuilder builder = new StringBuilder();
        // Every column is renamed to the names used in routeColumns and routeListColumns, which is
        // what lets those projections and the getters work against this view.
        builder.append("CREATE VIEW ").append("ViewRouteStation").append(" AS SELECT ");
        builder.append("RouteStation").append('.').append(BaseColumns._ID).append(" AS ");
        builder.append(BaseColumns._ID).append(',');
        builder.append("RouteStation").append('.').append("seqNo").append(" AS ");
        builder.append("seqNo").append(',');

        builder.append("Route").append('.').append(BaseColumns._ID).append(" AS ");
        builder.append("routeId").append(',');
        builder.append("Route").append('.').append("number").append(" AS ");
        builder.append("routeNumber").append(',');
        builder.append("Route").append('.').append("description").append(" AS ");
        builder.append("routeDescription").append(',');
        builder.append("Route").append('.').append("routeType").append(" AS ");
        builder.append("routeType").append(',');
        builder.append("Route").append('.').append("vehicleType").append(" AS ");
        builder.append("routeVehicleType").append(',');

        builder.append("Station").append('.').append(BaseColumns._ID).append(" AS ");
        builder.append("stationId").append(',');
        builder.append("Station").append('.').append("title").append(" AS ");
        builder.append("stationTitle").append(',');
        builder.append("Station").append('.').append("description").append(" AS ");
        builder.append("stationDescription").append(',');
        builder.append("Station").append('.').append("favorite").append(" AS ");
        builder.append("stationFavorite").append(',');
        builder.append("Station").append('.').append("latitude").append(" AS ");
        builder.append("stationLatitude").append(',');
        builder.append("Station").append('.').append("longitude").append(" AS ");
        builder.append("stationLongitude");

        // Inner joins drop any link whose route or station row does not exist.
        builder.append(" FROM ").append("RouteStation");
        builder.append(" INNER JOIN ").append("Route").append(" ON ");
        builder.append("RouteStation").append(".").append("routeId");
        builder.append(" = ").append("Route").append(".").append(BaseColumns._ID);
        builder.append(" INNER JOIN ").append("Station").append(" ON ");
        builder.append("RouteStation").append(".").append("stationId");
        builder.append(" = ").append("Station").append(".").append(BaseColumns._ID);
        builder.append(';');

        return builder.toString();
    }
}
