/*
 * Defines the Station table, imports stations through readRows, builds CursorQuery objects against
 * the provider's stations URI, and reads columns back from station cursors. setFavorite is the one
 * method here that writes, through the ContentResolver. The query builders only describe a query
 * for the caller to run.
 */
package com.welvevik.traffic.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;

import java.io.DataInputStream;
import java.io.InputStream;

public class StationTable {

    /**
     * Used by queryTitles and queryFavorites; routeListColumns serves the lookups that need
     * coordinates and the favorite flag.
     */
    private static String[] summaryColumns = {
            BaseColumns._ID,
            "title",
    };

    private static String[] routeListColumns = {
            BaseColumns._ID,
            "title",
            "description",
            "latitude",
            "longitude",
            "favorite",
    };

    /**
     * Updates the row addressed by stationsUri with the id appended, for example .../12 for
     * station 12. Returns the count of changed rows that ContentResolver.update reports.
     */
    public static int setFavorite(long stationId, boolean value) {
        ContentResolver resolver = TheApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("favorite", value ? 1 : 0);
        Uri uri = ContentUris.withAppendedId(DataProvider.stationsUri, stationId);
        return resolver.update(uri, values, null, null);
    }

    public static CursorQuery queryByCoordinates(double latitude, double longitude) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationsUri;
        StringBuilder sb = new StringBuilder();
        // Tests exact equality on doubles written in Java's decimal form, for example latitude =
        // 54.7; a stored value that differs in any digit does not match.
        sb.append("latitude").append(" = ").append(latitude);
        sb.append(" AND ");
        sb.append("longitude").append(" = ").append(longitude);
        query.selection = sb.toString();
        query.projection = routeListColumns;
        return query;
    }

    /**
     * Inclusive box. Needs minLatitude ≤ maxLatitude and minLongitude ≤ maxLongitude; swapped
     * bounds match nothing.
     */
    public static CursorQuery queryByBounds(double minLatitude, double maxLatitude, double minLongitude, double maxLongitude) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationsUri;
        StringBuilder sb = new StringBuilder();
        // For the bounds 54.0, 55.0, 25.0 and 26.0, the selection is latitude >= 54.0 AND latitude
        // <= 55.0 AND longitude >= 25.0 AND longitude <= 26.0.
        sb.append("latitude").append(" >= ").append(minLatitude);
        sb.append(" AND ");
        sb.append("latitude").append(" <= ").append(maxLatitude);
        sb.append(" AND ");
        sb.append("longitude").append(" >= ").append(minLongitude);
        sb.append(" AND ");
        sb.append("longitude").append(" <= ").append(maxLongitude);
        query.selection = sb.toString();
        query.projection = routeListColumns;
        return query;
    }

    public static CursorQuery queryById(long stationId) {
        CursorQuery query = new CursorQuery();
        // The id travels in the URI path rather than in a selection, so no selection or arguments
        // are set.
        query.uri = ContentUris.withAppendedId(DataProvider.stationsUri, stationId);
        query.projection = routeListColumns;
        return query;
    }

    static Iterable<Long> readRows(InputStream inputStream, SQLiteDatabase database) {
        DataInputStream stream = new DataInputStream(inputStream);

        // Nothing is read yet; StationRowIterator closes this helper once reading ends.
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "Station");
        final int idIndex = insertHelper.getColumnIndex(BaseColumns._ID);
        final int titleIndex = insertHelper.getColumnIndex("title");
        final int descriptionIndex = insertHelper.getColumnIndex("description");
        final int latitudeIndex = insertHelper.getColumnIndex("latitude");
        final int longitudeIndex = insertHelper.getColumnIndex("longitude");
        final int favoriteIndex = insertHelper.getColumnIndex("favorite");

        return new StationRowIterable(insertHelper, idIndex, stream, titleIndex, descriptionIndex,
                latitudeIndex, longitudeIndex, favoriteIndex);
    }

    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        // The only key is the primary key, so an imported record replaces a row only when its _id
        // already exists.
        builder.append("CREATE TABLE ").append("Station").append(" (");
        builder.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY").append(',');
        builder.append("title").append(" STRING").append(',');
        builder.append("description").append(" TEXT").append(',');
        builder.append("latitude").append(" NUMERIC").append(',');
        builder.append("longitude").append(" NUMERIC").append(',');
        builder.append("favorite").append(" NUMERIC");
        builder.append(");");

        return builder.toString();
    }

    public static String getTitle(Cursor cursor) {
        return CursorHelper.readString(cursor, "title");
    }

    public static int getId(Cursor cursor) {
        return CursorHelper.readInt(cursor, BaseColumns._ID, -1);
    }

    public static CursorQuery queryTitles() {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationsUri;
        query.projection = summaryColumns;
        return query;
    }

    public static CursorQuery queryFavorites() {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationsUri;
        // Matches only 1, the value setFavorite writes for true and the value isFavorite tests
        // for.
        query.selection = "favorite" + " = " + 1;
        query.projection = summaryColumns;
        return query;
    }

    public static String getDescription(Cursor cursor) {
        return CursorHelper.readString(cursor, "description");
    }

    /**
     * Both coordinate readers pass -1.0 as the default argument to CursorHelper.
     */
    public static double getLongitude(Cursor cursor) {
        return CursorHelper.readDouble(cursor, "longitude", -1.0d);
    }

    public static boolean isFavorite(Cursor cursor) {
        // A favorite stored as 0, or the -1 default, reads as false; only 1 counts.
        return CursorHelper.readInt(cursor, "favorite", -1) == 1;
    }

    public static double getLatitude(Cursor cursor) {
        return CursorHelper.readDouble(cursor, "latitude", -1.0d);
    }
}
