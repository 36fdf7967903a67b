/*
 * Serves the app's transit data through content URIs, sending each request by a UriMatcher code to
 * a SQLite table, to the ViewRouteStation view, or to schedule rows read from a bundled asset.
 * Plain table URIs map straight onto query, update, delete and a replacing insert. The two
 * schedule URIs take their arguments from selectionArgs, look up route-station rows in the view,
 * scan stationschedule.bin for each of those rows and build the result in memory. An insert on the
 * populate URI fills the Station, Route and RouteStation tables from bundled .bin assets, once
 * each, tracked by flags in DbLoadedPrefs. onCreate must run first, because it builds the matcher
 * and the open helper that every other method uses; query, insert, update and delete log errors
 * and return null or zero instead of throwing.
 */
package com.welvevik.traffic.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.Schedule;
import com.welvevik.traffic.model.ScheduleEntry;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.TrafficLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DataProvider extends ContentProvider {

    /**
     * Shared by the public URIs and by every matcher pattern in onCreate, so changing it changes
     * both together; a URI built with any other authority matches nothing and falls to each
     * default branch.
     */
    private static final String AUTHORITY = "com.welvevik.traffic.db.main";

    /**
     * Log category mask passed to every TrafficLog call in this class.
     */
    private static final int LOG_STORAGE = TrafficLog.MASK_DB;

    public static final Uri baseUri = Uri.parse("content://" + AUTHORITY);
    public static final Uri stationsUri = baseUri.buildUpon().appendPath("stations").build();
    public static final Uri stationUri = baseUri.buildUpon().appendEncodedPath("stations/#").build();
    public static final Uri routesUri = baseUri.buildUpon().appendPath("routes").build();
    public static final Uri routeUri = baseUri.buildUpon().appendEncodedPath("routes/#").build();
    public static final Uri vehiclesUri = baseUri.buildUpon().appendPath("vehicles").build();
    public static final Uri vehicleUri = baseUri.buildUpon().appendEncodedPath("vehicles/#").build();
    public static final Uri routeStationsUri = baseUri.buildUpon().appendPath("routestations").build();
    public static final Uri routeStationUri = baseUri.buildUpon().appendEncodedPath("routestations/#").build();
    /**
     * Handled only by query and getType, where query reads the ViewRouteStation view; insert,
     * update and delete fall to their default branch for it.
     */
    public static final Uri routeStationsFullUri = baseUri.buildUpon().appendPath("routestationsfull").build();
    /**
     * Rows for the schedule URIs come from the stationschedule.bin asset rather than a table, and
     * query ignores projection, selection text and sort order for them, using only selectionArgs.
     */
    public static final Uri stationSchedulesUri = baseUri.buildUpon().appendPath("stationschedules").build();
    public static final Uri stationScheduleUri = baseUri.buildUpon().appendEncodedPath("stationschedules/#").build();
    public static final Uri stationSchedulesFullUri = baseUri.buildUpon().appendPath("stationschedulesfull").build();
    /**
     * Only insert acts on this URI: it runs the asset import and returns null. Query, update,
     * delete and getType fall to their default branch, log an error and return null or 0.
     */
    public static final Uri populateDatabaseUri = baseUri.buildUpon().appendPath("populatedatabase").build();

    /**
     * Match codes returned by uriMatcher: the tens digit picks the entity and the units digit
     * picks list (0), single row by id (1) or joined full form (2); POPULATEDATABASE stands apart.
     * Every switch below keys on these values.
     */
    private static final int STATIONS = 10;
    private static final int STATION = 11;
    private static final int ROUTES = 20;
    private static final int ROUTE = 21;
    private static final int VEHICLES = 30;
    private static final int VEHICLE = 31;
    private static final int ROUTESTATIONS = 40;
    private static final int ROUTESTATION = 41;
    private static final int ROUTESTATIONSFULL = 42;
    private static final int STATIONSCHEDULES = 50;
    private static final int STATIONSCHEDULE = 51;
    private static final int STATIONSCHEDULESFULL = 52;
    private static final int POPULATEDATABASE = 999;

    /**
     * Column names of the cursor built for stationschedulesfull. Each output row is an Object[] of
     * the same length, 15 slots, with _id at index 0, scheduleDay at 7 and scheduleTime at 8
     * filled per schedule entry; MatrixCursor rejects a row of another length, so adding a column
     * here needs a matching slot in the row built in query.
     */
    private static final String[] fullColumns = new String[]{
            "_id",
            "stationId",
            "stationTitle",
            "stationDescription",
            "stationFavorite",
            "stationLatitude",
            "stationLongitude",
            "scheduleDay",
            "scheduleTime",
            "routeId",
            "routeNumber",
            "routeType",
            "routeDescription",
            "seqNo",
            "vehicleType"
    };

    /**
     * The single column of the stationschedules cursor, which holds one row per distinct day
     * found.
     */
    private static final String[] scheduleColumns = new String[]{
            "scheduleDay"
    };

    /**
     * Created in onCreate; the database itself is opened lazily by the first getReadableDatabase
     * or getWritableDatabase call.
     */
    private SQLiteOpenHelper dbHelper;
    private UriMatcher uriMatcher;
    /**
     * Each insert helper is null until the first insert into its table, then built against the
     * database object returned at that time and reused by later inserts.
     */
    private InsertHelper stationInsertHelper;
    private InsertHelper routeInsertHelper;
    private InsertHelper vehicleInsertHelper;
    private InsertHelper routeStationInsertHelper;

    /**
     * Create all tables
     */
    final void createTables(SQLiteDatabase db) {
        // Creates the four tables only; the view over them is created separately by createViews.
        TrafficLog.logVerbose(LOG_STORAGE);

        // All four statements share one try. A failure stops the ones after it and is logged and
        // rethrown, so the open helper rolls the schema back and tries again on the next open.
        try {
            TrafficLog.logDebug(LOG_STORAGE, "Route");
            db.execSQL(RouteTable.createTableSql());

            TrafficLog.logDebug(LOG_STORAGE, "Station");
            db.execSQL(StationTable.createTableSql());

            TrafficLog.logDebug(LOG_STORAGE, "RouteStation");
            db.execSQL(RouteStationTable.createTableSql());

            TrafficLog.logDebug(LOG_STORAGE, "Vehicle");
            db.execSQL(VehicleTable.getCreateTableSql());
        } catch (SQLiteException e) {
            TrafficLog.logException(LOG_STORAGE, e);
            throw e;
        }
    }

    /**
     * Creates ViewRouteStation, which the routestationsfull query and both schedule queries read;
     * as in createTables, a failure is logged and rethrown so the caller sees it.
     */
    final void createViews(SQLiteDatabase db) {
        TrafficLog.logVerbose(LOG_STORAGE);

        try {
            TrafficLog.logDebug(LOG_STORAGE, "ViewRouteStation");
            db.execSQL(RouteStationTable.createViewSql());
        } catch (SQLiteException e) {
            TrafficLog.logException(LOG_STORAGE, e);
            throw e;
        }
    }

    /**
     * Drop all tables
     */
    final void dropTables(SQLiteDatabase db) {
        TrafficLog.logVerbose(LOG_STORAGE);

        // IF EXISTS lets each drop run on a database where some or none of the tables exist; the
        // view is left to dropViews.
        try {
            TrafficLog.logDebug(LOG_STORAGE, "Route");
            db.execSQL("DROP TABLE IF EXISTS Route");

            TrafficLog.logDebug(LOG_STORAGE, "Station");
            db.execSQL("DROP TABLE IF EXISTS Station");

            TrafficLog.logDebug(LOG_STORAGE, "RouteStation");
            db.execSQL("DROP TABLE IF EXISTS RouteStation");

            TrafficLog.logDebug(LOG_STORAGE, "Vehicle");
            db.execSQL("DROP TABLE IF EXISTS Vehicle");
        } catch (SQLiteException e) {
            TrafficLog.logException(LOG_STORAGE, e);
            throw e;
        }
    }

    final void dropViews(SQLiteDatabase db) {
        TrafficLog.logVerbose(LOG_STORAGE);

        try {
            TrafficLog.logDebug(LOG_STORAGE, "ViewRouteStation");
            db.execSQL("DROP VIEW IF EXISTS ViewRouteStation");
        } catch (SQLiteException e) {
            TrafficLog.logException(LOG_STORAGE, e);
            throw e;
        }
    }

    /**
     * Only logs; no schema change or data migration happens here.
     */
    final void onUpgradeHook(SQLiteDatabase db) {
        TrafficLog.logVerbose(LOG_STORAGE);
    }

    /**
     * Also only logs.
     */
    final void onDowngradeHook(SQLiteDatabase db) {
        TrafficLog.logVerbose(LOG_STORAGE);
    }

    /**
     * Imports stations.bin inside one transaction, and only while DbLoadedPrefs says it has not
     * been done. The flag is set after setTransactionSuccessful, so an IOException from opening or
     * reading the asset skips both: endTransaction then rolls the transaction back, and the
     * exception leaves the import to be tried again on the next populate request.
     */
    private static void loadStations(SQLiteDatabase db) throws IOException {
        // Nothing in this class clears this flag, so once it is true, populate skips the station
        // import even if the Station table has since been dropped and created again.
        if (DbLoadedPrefs.isStationsLoaded() == false) {
            db.beginTransaction();
            try {
                AssetManager am = TheApplication.getAppContext().getAssets();
                InputStream is = am.open("stations.bin");

                try {
                    // stop at the first row that could not be written
                    for (long id : StationTable.readRows(is, db)) {
                        if (id == -1L) {
                            break;
                        }
                    }
                } finally {
                    // Closed in its own finally so the stream is released even when readRows
                    // throws, before the outer finally ends the transaction.
                    is.close();
                }

                db.setTransactionSuccessful();
                DbLoadedPrefs.setStationsLoaded(true);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Same one-time transactional import as loadStations, for routes.bin under its own flag.
     */
    private static void loadRoutes(SQLiteDatabase db) throws IOException {
        if (DbLoadedPrefs.isRoutesLoaded() == false) {
            db.beginTransaction();
            try {
                AssetManager am = TheApplication.getAppContext().getAssets();
                InputStream is = am.open("routes.bin");

                try {
                    for (long id : RouteTable.readRows(is, db)) {
                        if (id == -1L) {
                            break;
                        }
                    }
                } finally {
                    is.close();
                }

                db.setTransactionSuccessful();
                DbLoadedPrefs.setRoutesLoaded(true);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Same pattern for routestations.bin; the populate branch of insert calls it last, after
     * stations and routes.
     */
    private static void loadRouteStations(SQLiteDatabase db) throws IOException {
        if (DbLoadedPrefs.isRouteStationsLoaded() == false) {
            try {
                db.beginTransaction();
                AssetManager am = TheApplication.getAppContext().getAssets();
                InputStream is = am.open("routestations.bin");

                try {
                    for (long id : RouteStationTable.readRows(is, db)) {
                        if (id == -1L) {
                            break;
                        }
                    }
                } finally {
                    is.close();
                }

                db.setTransactionSuccessful();
                DbLoadedPrefs.setRouteStationsLoaded(true);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Runs the whole batch in one transaction on the writable database. Each operation calls back
     * into insert, update or delete here, which fetch the database from the same open helper, so
     * their writes join this transaction. If any apply throws, setTransactionSuccessful is
     * skipped, endTransaction rolls back every earlier operation, and the exception reaches the
     * caller.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // Earlier results are passed so back-references resolve. Failures inside insert,
                // update and delete are caught there and come back as null or 0, and they undo the
                // batch only where apply turns that result into an exception.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes from the table the URI names. List URIs pass the caller's selection through; item
     * URIs ignore it and delete only the row whose _id is the last path segment, e.g. routes/7
     * runs the delete with "_id = ?" and args {"7"}. Any exception is logged and yields 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TrafficLog.logVerbose(LOG_STORAGE, uri, selection, selectionArgs);

        int result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case STATIONS:
                    result = db.delete("Station", selection, selectionArgs);
                    break;
                case STATION:
                    long stationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "stationId = " + stationId);
                    // ContentUris.parseId returns -1 when the URI has no last path segment; that
                    // case is logged and deletes nothing.
                    if (stationId != -1) {
                        result = db.delete("Station", "_id = ?", new String[]{Long.toString(stationId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTES:
                    result = db.delete("Route", selection, selectionArgs);
                    break;
                case ROUTE:
                    long routeId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routeId = " + routeId);
                    if (routeId != -1) {
                        result = db.delete("Route", "_id = ?", new String[]{Long.toString(routeId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case VEHICLES:
                    result = db.delete("Vehicle", selection, selectionArgs);
                    break;
                case VEHICLE:
                    long vehicleId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "vehicleId = " + vehicleId);
                    if (vehicleId != -1) {
                        result = db.delete("Vehicle", "_id = ?", new String[]{Long.toString(vehicleId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTESTATIONS:
                    result = db.delete("RouteStation", selection, selectionArgs);
                    break;
                case ROUTESTATION:
                    long routestationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routestationId = " + routestationId);
                    if (routestationId != -1) {
                        result = db.delete("RouteStation", "_id = ?", new String[]{Long.toString(routestationId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                // Unmatched URIs, including the full, schedule and populate URIs, delete nothing
                // and return 0.
                default:
                    TrafficLog.logError(LOG_STORAGE, "no matcher found");
                    break;
            }

            // Skipped when nothing was deleted, so observers are not woken by calls that changed
            // no rows.
            if (result > 0) {
                TrafficLog.logDebug(LOG_STORAGE, "uri=", uri);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception ex) {
            TrafficLog.logException(LOG_STORAGE, ex);
            result = 0;
        }

        return result;
    }

    /**
     * Maps each match code to a vendor MIME type: dir for lists and full views, item for single
     * rows. The populate URI and unknown URIs return null.
     */
    @Override
    public String getType(Uri uri) {
        TrafficLog.logVerbose(LOG_STORAGE, uri);

        String type = null;
        switch (uriMatcher.match(uri)) {
            case STATIONS:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.stations";
                break;
            case STATION:
                type = "vnd.android.cursor.item/com.welvevik.traffic.station";
                break;
            case ROUTES:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.routes";
                break;
            case ROUTE:
                type = "vnd.android.cursor.item/com.welvevik.traffic.route";
                break;
            case VEHICLES:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.vehicles";
                break;
            case VEHICLE:
                type = "vnd.android.cursor.item/com.welvevik.traffic.vehicle";
                break;
            case ROUTESTATIONS:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.routestations";
                break;
            case ROUTESTATION:
                type = "vnd.android.cursor.item/com.welvevik.traffic.routestation";
                break;
            case ROUTESTATIONSFULL:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.routestationsfull";
                break;
            case STATIONSCHEDULES:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.stationschedules";
                break;
            case STATIONSCHEDULE:
                type = "vnd.android.cursor.item/com.welvevik.traffic.stationschedule";
                break;
            case STATIONSCHEDULESFULL:
                type = "vnd.android.cursor.dir/com.welvevik.traffic.stationschedulesfull";
                break;
            default:
                TrafficLog.logError(LOG_STORAGE, "no matcher found");
                break;
        }

        return type;
    }

    /**
     * Every table insert goes through a cached InsertHelper in replace mode, so a row whose key
     * collides with an existing row replaces it instead of failing. List and item URIs act the
     * same: the id in an item URI is not used, and the values decide the row. On success the
     * result is the list URI with the new row id appended, e.g. stations/42. A -1 from replace, an
     * unmatched URI, the populate URI or any exception gives null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case STATIONS:
                case STATION:
                    // Built against the database obtained on this call and kept for every later
                    // insert into Station.
                    if (stationInsertHelper == null) {
                        stationInsertHelper = new InsertHelper(db, "Station");
                        stationInsertHelper.prepareForReplace();
                    }
                    long stationId = stationInsertHelper.replace(values);
                    if (stationId != -1) {
                        itemUri = ContentUris.withAppendedId(stationsUri, stationId);
                    }
                    break;
                case ROUTES:
                case ROUTE:
                    if (routeInsertHelper == null) {
                        routeInsertHelper = new InsertHelper(db, "Route");
                        routeInsertHelper.prepareForReplace();
                    }
                    long routeId = routeInsertHelper.replace(values);
                    if (routeId != -1) {
                        itemUri = ContentUris.withAppendedId(routesUri, routeId);
                    }
                    break;
                case VEHICLES:
                case VEHICLE:
                    if (vehicleInsertHelper == null) {
                        vehicleInsertHelper = new InsertHelper(db, "Vehicle");
                        vehicleInsertHelper.prepareForReplace();
                    }
                    long vehicleId = vehicleInsertHelper.replace(values);
                    if (vehicleId != -1) {
                        itemUri = ContentUris.withAppendedId(vehiclesUri, vehicleId);
                    }
                    break;
                case ROUTESTATIONS:
                case ROUTESTATION:
                    if (routeStationInsertHelper == null) {
                        routeStationInsertHelper = new InsertHelper(db, "RouteStation");
                        routeStationInsertHelper.prepareForReplace();
                    }
                    long routestationId = routeStationInsertHelper.replace(values);
                    if (routestationId != -1) {
                        itemUri = ContentUris.withAppendedId(routeStationsUri, routestationId);
                    }
                    break;
                // Imports stations, then routes, then route stations; each step is skipped if its
                // flag is already set. An IOException from one step stops the later steps for this
                // call and is caught below.
                case POPULATEDATABASE:
                    loadStations(db);
                    loadRoutes(db);
                    loadRouteStations(db);
                    break;
                default:
                    TrafficLog.logError(LOG_STORAGE, "no matcher found");
                    break;
            }
        } catch (Exception ex) {
            // The populate path returns null on success and on failure alike, so callers learn of
            // a failed import only from the log.
            TrafficLog.logException(LOG_STORAGE, ex);
        }

        return itemUri;
    }

    /**
     * Registers the URI patterns, where # matches one numeric path segment, and creates the open
     * helper for database DataCacheDb at schema version 32. No database is opened here; the first
     * read or write opens it, and SQLiteOpenHelper creates or upgrades the schema at that point.
     */
    @Override
    public boolean onCreate() {
        TrafficLog.logVerbose(LOG_STORAGE);

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "stations", STATIONS);
        uriMatcher.addURI(AUTHORITY, "stations/#", STATION);
        uriMatcher.addURI(AUTHORITY, "routes", ROUTES);
        uriMatcher.addURI(AUTHORITY, "routes/#", ROUTE);
        uriMatcher.addURI(AUTHORITY, "vehicles", VEHICLES);
        uriMatcher.addURI(AUTHORITY, "vehicles/#", VEHICLE);
        uriMatcher.addURI(AUTHORITY, "routestations", ROUTESTATIONS);
        uriMatcher.addURI(AUTHORITY, "routestations/#", ROUTESTATION);
        uriMatcher.addURI(AUTHORITY, "routestationsfull", ROUTESTATIONSFULL);
        uriMatcher.addURI(AUTHORITY, "stationschedules", STATIONSCHEDULES);
        uriMatcher.addURI(AUTHORITY, "stationschedules/#", STATIONSCHEDULE);
        uriMatcher.addURI(AUTHORITY, "stationschedulesfull", STATIONSCHEDULESFULL);
        uriMatcher.addURI(AUTHORITY, "populatedatabase", POPULATEDATABASE);

        // Raising the version makes SQLiteOpenHelper run its upgrade path on the next open, and
        // lowering it runs the downgrade path. The helper receives this provider instance as well
        // as the context.
        dbHelper = new DatabaseHelper(this, getContext(), "DataCacheDb", null, 32);
        return true;
    }

    /**
     * Reads a table or the ViewRouteStation view, or builds an in-memory cursor for the two
     * schedule URIs. Item URIs ignore the caller's selection, args and sort order and select only
     * by _id. Every returned cursor gets the request URI as its notification URI. Any exception,
     * including a bad or missing selection argument for the schedule URIs, is logged and returns
     * null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TrafficLog.logVerbose(LOG_STORAGE, uri, selection, selectionArgs, sortOrder, projection);

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            switch (uriMatcher.match(uri)) {
                case STATIONS:
                    cursor = db.query("Station", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case STATION:
                    long stationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "stationId = " + stationId);
                    if (stationId != -1) {
                        cursor = db.query("Station", projection, "_id = ?", new String[]{Long.toString(stationId)}, null, null, null);
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTES:
                    cursor = db.query("Route", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ROUTE:
                    long routeId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routeId = " + routeId);
                    if (routeId != -1) {
                        cursor = db.query("Route", projection, "_id = ?", new String[]{Long.toString(routeId)}, null, null, null);
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case VEHICLES:
                    cursor = db.query("Vehicle", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case VEHICLE:
                    long vehicleId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "vehicleId = " + vehicleId);
                    if (vehicleId != -1) {
                        cursor = db.query("Vehicle", projection, "_id = ?", new String[]{Long.toString(vehicleId)}, null, null, null);
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTESTATIONS:
                    cursor = db.query("RouteStation", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ROUTESTATION:
                    long routestationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routestationId = " + routestationId);
                    if (routestationId != -1) {
                        cursor = db.query("RouteStation", projection, "_id = ?", new String[]{Long.toString(routestationId)}, null, null, null);
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                // Joined rows come straight from the view, with the caller's projection, selection
                // and sort applied.
                case ROUTESTATIONSFULL:
                    cursor = db.query("ViewRouteStation", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                // Returns the distinct days on which the station has any schedule entry. Example:
                // two route-station rows whose entries fall on days {1, 2} and {2, 3} give three
                // rows, 1, 2 and 3, in HashSet iteration order, which is not sorted.
                case STATIONSCHEDULES:
                    MatrixCursor daysCursor = new MatrixCursor(scheduleColumns);
                    // 0 - stationId, 1 - routeNumber
                    int daysStationId = Integer.parseInt(selectionArgs[0]);
                    String daysRouteNumber = selectionArgs[1];
                    Cursor routeStationsCursor;
                    // A null routeNumber drops the routeNumber condition instead of binding null,
                    // because routeNumber = NULL in SQL matches no row; the query then covers
                    // every route at the station.
                    if (daysRouteNumber != null) {
                        routeStationsCursor = db.query("ViewRouteStation", null, "stationId=? AND " +
                                "routeNumber=?", new String[]{Integer.toString(daysStationId), daysRouteNumber}, null, null, null);
                    } else {
                        routeStationsCursor = db.query("ViewRouteStation", null, "stationId=?",
                                new String[]{Integer.toString(daysStationId)}, null, null, null);
                    }
                    try {
                        if (routeStationsCursor != null && routeStationsCursor.moveToFirst()) {
                            Set<Integer> days = new HashSet<Integer>();
                            do {
                                int routeStationId = CursorHelper.readInt(routeStationsCursor, "_id", -1);
                                // Rows whose _id cannot be read come back as -1 and add no days.
                                if (routeStationId != -1) {
                                    // A new asset stream is opened for every route-station row and
                                    // closed in the finally below, so no stream is shared between
                                    // readSchedule calls.
                                    AssetManager am = TheApplication.getAppContext().getAssets();
                                    InputStream is = am.open("stationschedule.bin");
                                    try {
                                        // Unlike stationschedulesfull, the day mask here is fixed
                                        // rather than taken from selectionArgs; the Set keeps each
                                        // day once, however many entries share it.
                                        for (ScheduleEntry entry : ScheduleTable.readSchedule(is, routeStationId, Schedule.toBitmask(Schedule.ALL_DAYS))) {
                                            days.add(entry.day);
                                        }
                                    } finally {
                                        is.close();
                                    }
                                }
                            } while (routeStationsCursor.moveToNext());

                            for (Integer day : days) {
                                daysCursor.addRow(new Object[]{day});
                            }
                        }
                    } finally {
                        routeStationsCursor.close();
                    }
                    // Returned even when empty, so a station with no entries yields an empty
                    // cursor rather than null.
                    cursor = daysCursor;
                    break;
                // Expands each matching route-station into one row per schedule entry that
                // readSchedule returns for dayMask, copying the station and route fields read from
                // the view into every row. _id is a running counter across all route-stations, not
                // a table id: if the first route-station yields 2 entries and the second 3, the
                // rows get _id 1 to 5.
                case STATIONSCHEDULESFULL:
                    MatrixCursor entriesCursor = new MatrixCursor(fullColumns);
                    // 0 - stationId, 1 - scheduleDay, 2 - routeNumber
                    int entriesStationId = Integer.parseInt(selectionArgs[0]);
                    // Parsed as a decimal integer and handed to readSchedule unchanged as the day
                    // mask.
                    int dayMask = Integer.parseInt(selectionArgs[1]);
                    String entriesRouteNumber = selectionArgs[2];
                    Cursor entriesRouteStationsCursor;
                    // Same rule as in stationschedules: a null routeNumber means every route at
                    // the station.
                    if (entriesRouteNumber != null) {
                        entriesRouteStationsCursor = db.query("ViewRouteStation", null, "stationId=? AND " +
                                "routeNumber=?", new String[]{Integer.toString(entriesStationId), entriesRouteNumber}, null, null, null);
                    } else {
                        entriesRouteStationsCursor = db.query("ViewRouteStation", null, "stationId=?",
                                new String[]{Integer.toString(entriesStationId)}, null, null, null);
                    }
                    try {
                        if (entriesRouteStationsCursor != null && entriesRouteStationsCursor.moveToFirst()) {
                            // Shared by all route-station rows, so _id stays unique within this
                            // cursor.
                            int idx = 0;
                            do {
                                int routeStationId = CursorHelper.readInt(entriesRouteStationsCursor, "_id", -1);
                                String station_title = CursorHelper.readString(entriesRouteStationsCursor, "stationTitle");
                                String station_description = CursorHelper.readString(entriesRouteStationsCursor, "stationDescription");
                                double station_favorite = CursorHelper.readDouble(entriesRouteStationsCursor, "stationFavorite", -1d);
                                double station_latitude = CursorHelper.readDouble(entriesRouteStationsCursor, "stationLatitude", -1d);
                                double station_longitude = CursorHelper.readDouble(entriesRouteStationsCursor, "stationLongitude", -1d);
                                int route_id = CursorHelper.readInt(entriesRouteStationsCursor, "routeId", -1);
                                String route_number = CursorHelper.readString(entriesRouteStationsCursor, "routeNumber");
                                String route_description = CursorHelper.readString(entriesRouteStationsCursor, "routeDescription");
                                int route_type = CursorHelper.readInt(entriesRouteStationsCursor, "routeType", -1);
                                // The vehicleType output column is filled from the view's
                                // routeVehicleType column.
                                int route_vehicle_type = CursorHelper.readInt(entriesRouteStationsCursor, "routeVehicleType", -1);
                                int seq_no = CursorHelper.readInt(entriesRouteStationsCursor, "seqNo", -1);
                                // Template row reused for every entry of this route-station; only
                                // slots 0, 7 and 8 change per entry. The stationId slot holds the
                                // parsed argument rather than a value from the view.
                                Object[] row = new Object[]{null, entriesStationId,

                                        // stations
                                        station_title, // stationTitle
                                        station_description,    // stationDescription
                                        station_favorite,    // stationFavorite
                                        station_latitude,    // stationLatitude
                                        station_longitude,    // stationLongitude

                                        // schedule
                                        null,   // scheduleDay
                                        null,   // scheduleTime

                                        // routes
                                        route_id,    // routeId
                                        route_number,    // routeNumber
                                        route_description, // routeDescription
                                        route_type, // routeType

                                        // routestations
                                        seq_no,    // seqNo

                                        // vehicles
                                        route_vehicle_type, // vehicleType
                                };
                                // A route-station without a readable _id contributes no rows, not
                                // even its station and route fields.
                                if (routeStationId != -1) {
                                    AssetManager am = TheApplication.getAppContext().getAssets();
                                    InputStream is = am.open("stationschedule.bin");
                                    try {
                                        for (ScheduleEntry entry : ScheduleTable.readSchedule(is, routeStationId, dayMask)) {
                                            idx++;
                                            row[0] = idx;    // id

                                            row[7] = entry.day;
                                            row[8] = entry.time;
                                            entriesCursor.addRow(row);
                                        }
                                    } finally {
                                        is.close();
                                    }
                                }
                            } while (entriesRouteStationsCursor.moveToNext());
                        }
                    } finally {
                        entriesRouteStationsCursor.close();
                    }
                    // Returned even when empty, so a station or mask with no matching entries
                    // yields an empty cursor rather than null.
                    cursor = entriesCursor;
                    break;
                default:
                    TrafficLog.logError(LOG_STORAGE, "no matcher found");
                    break;
            }
            // Registering the request URI lets observers of that URI, such as a loader, reload
            // when update or delete send a change notification for it.
            if (cursor != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception ex) {
            TrafficLog.logException(LOG_STORAGE, ex);
            cursor = null;
        }

        return cursor;
    }

    /**
     * Mirrors delete: list URIs apply the caller's selection to the named table, while item URIs
     * replace it with _id equal to the last path segment. The full, schedule and populate URIs
     * change nothing. Observers of the request URI are notified only when at least one row
     * changed, and any exception is logged and returns 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TrafficLog.logVerbose(LOG_STORAGE, uri, selection, selectionArgs);

        int result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case STATIONS:
                    result = db.update("Station", values, selection, selectionArgs);
                    break;
                case STATION:
                    long stationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "stationId = " + stationId);
                    if (stationId != -1) {
                        result = db.update("Station", values, "_id = ?", new String[]{Long.toString(stationId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTES:
                    result = db.update("Route", values, selection, selectionArgs);
                    break;
                case ROUTE:
                    long routeId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routeId = " + routeId);
                    if (routeId != -1) {
                        result = db.update("Route", values, "_id = ?", new String[]{Long.toString(routeId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case VEHICLES:
                    result = db.update("Vehicle", values, selection, selectionArgs);
                    break;
                case VEHICLE:
                    long vehicleId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "vehicleId = " + vehicleId);
                    if (vehicleId != -1) {
                        result = db.update("Vehicle", values, "_id = ?", new String[]{Long.toString(vehicleId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                case ROUTESTATIONS:
                    result = db.update("RouteStation", values, selection, selectionArgs);
                    break;
                case ROUTESTATION:
                    long routestationId = ContentUris.parseId(uri);
                    TrafficLog.logDebug(LOG_STORAGE, "routestationId = " + routestationId);
                    if (routestationId != -1) {
                        result = db.update("RouteStation", values, "_id = ?", new String[]{Long.toString(routestationId)});
                    } else {
                        TrafficLog.logWarning(LOG_STORAGE, "bad uri");
                    }
                    break;
                default:
                    TrafficLog.logError(LOG_STORAGE, "no matcher found");
                    break;
            }

            if (result > 0) {
                TrafficLog.logDebug(LOG_STORAGE, "uri=", uri);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception ex) {
            TrafficLog.logException(LOG_STORAGE, ex);
            result = 0;
        }

        return result;
    }
}
