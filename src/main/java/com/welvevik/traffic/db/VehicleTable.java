/*
 * Defines the Vehicle table: its column names, its CREATE TABLE statement, the mapping from a Stop
 * to row values, and a query description for reading rows back through DataProvider's vehicles
 * URI. Each row points at a RouteStation row by routeStationId, and that key is declared ON DELETE
 * CASCADE. insertAll writes the rows through the app's ContentResolver.
 */
package com.welvevik.traffic.db;

import static android.provider.BaseColumns._ID;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.util.ArrayList;

public class VehicleTable
{
    public static final String TABLE_NAME = "Vehicle";

    private static String[] PROJECTION = {
            _ID,
            Columns.NUMBER,
            Columns.ARRIVAL_TIME,
            Columns.LATITUDE,
            Columns.LONGITUDE,
            Columns.SEQ_NO};

    /**
     * Only id and number, which is what buildQuery hands to CursorQuery.
     */
    private static String[] SHORT_PROJECTION = {
            _ID,
            Columns.NUMBER};

    public static String getCreateTableSql()
    {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // An INTEGER PRIMARY KEY is the SQLite rowid, so a value is assigned when the row values
        // leave _ID out.
        sql.append(_ID).append(" INTEGER PRIMARY KEY").append(',');

        // routeStationId and seqNo are NOT NULL; toContentValues always puts both.
        sql.append(Columns.RSID).append(" INTEGER NOT NULL").append(',');
        sql.append(Columns.SEQ_NO).append(" INTEGER NOT NULL").append(',');
        sql.append(Columns.LONGITUDE).append(" NUMERIC").append(',');
        sql.append(Columns.LATITUDE).append(" NUMERIC").append(',');

        sql.append(Columns.NUMBER).append(" TEXT").append(',');
        sql.append(Columns.ARRIVAL_TIME).append(" INTEGER").append(',');

        // The foreign key follows the column list, as SQLite requires for table constraints.
        sql.append("FOREIGN KEY(").append(Columns.RSID);
        sql.append(") REFERENCES ").append("RouteStation");
        sql.append("(").append(_ID).append(") ON DELETE CASCADE");

        sql.append(");");
        return sql.toString();
    }

    /**
     * Maps a Stop to column values and returns null for a null stop. number takes stop.name.
     */
    static ContentValues toContentValues(Stop stop)
    {
        ContentValues values = null;
        if (stop != null) {
            values = new ContentValues();

            // -1 marks a stop with no id yet: stop.id 42 is stored as row 42, while stop.id -1
            // leaves _ID out and gets a new rowid.
            if (stop.id != -1)
                values.put(_ID, stop.id);

            values.put(Columns.NUMBER, stop.name);
            values.put(Columns.ARRIVAL_TIME, stop.arrivalTime);
            values.put(Columns.LATITUDE, stop.latitude);
            values.put(Columns.LONGITUDE, stop.longitude);
            values.put(Columns.RSID, stop.routeStationId);
            values.put(Columns.SEQ_NO, stop.seqNo);
        }

        return values;
    }

    public static String getNumber(Cursor cursor)
    {
        // Reads by column name, so any cursor whose projection includes number works, such as one
        // built from SHORT_PROJECTION.
        return CursorHelper.readString(cursor, Columns.NUMBER);
    }

    /**
     * Inserts one stop per resolver call; null stops are logged and skipped, and any exception is
     * logged and rethrown as a TrafficException in the DB domain.
     */
    public static void insertAll(ArrayList<Stop> list)
    {
        ContentResolver resolver = TheApplication.getAppContext().getContentResolver();

        try {
            for (Stop stop : list) {
                ContentValues values = toContentValues(stop);
                if (values == null) {
                    TrafficLog.logWarning(TrafficLog.MASK_DB, "values=null");
                    continue;
                }

                resolver.insert(DataProvider.vehiclesUri, values);
            }
        } catch (Exception ex) {
            TrafficLog.logException(TrafficLog.MASK_DB, ex);
            throw new TrafficException(ex).setDomain(TrafficException.DOMAIN_DB);
        }
    }

    public static CursorQuery buildQuery()
    {
        final CursorQuery query = new CursorQuery();

        query.uri = DataProvider.vehiclesUri;
        query.projection = SHORT_PROJECTION;

        return query;
    }

    /**
     * Inherits _ID and _COUNT from BaseColumns alongside the table's own column names.
     */
    public static class Columns implements BaseColumns
    {
        public static final String NUMBER = "number";
        public static final String ARRIVAL_TIME = "arrivalTime";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String RSID = "routeStationId";
        public static final String SEQ_NO = "seqNo";
    }
}
