/*
 * Exercises the content provider end to end through a ContentResolver under Robolectric. Each test
 * first inserts to the populate URI to load the asset data. It then checks queries, writes, change
 * notifications, MIME types, batches and schema rollback against known rows. The rows helper
 * reduces a cursor to space-joined strings, so expected results fit in one list.
 */
package com.welvevik.traffic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.util.CursorQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The provider answers its URIs through a ContentResolver, over the data the first-start load
 * puts in from the asset files.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    /**
     * Must match the provider's authority, because applyBatch routes the batch by it.
     */
    private static final String AUTHORITY = "com.welvevik.traffic.db.main";
    private final ContentResolver resolver = AppTestSupport.context().getContentResolver();

    @Before
    public void populate() {
        // The populate URI returns no row URI; the insert only triggers the load.
        assertNull(resolver.insert(DataProvider.populateDatabaseUri, null));
    }

    /** Each row's columns, joined by spaces. */
    static List<String> rows(ContentResolver resolver, CursorQuery q, String... columns) {
        // A null projection returns every column. getColumnIndexOrThrow then throws if an asked
        // column is missing.
        Cursor c = resolver.query(q.uri, q.projection, q.selection, q.selectionArgs, q.sortOrder);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                // getString turns numbers into text, so ids compare as strings such as "12".
                row.append(row.length() > 0 ? " " : "").append(c.getString(c.getColumnIndexOrThrow(column)));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    private List<String> rows(Uri uri, String selection, String[] args, String... columns) {
        CursorQuery q = new CursorQuery();
        q.uri = uri;
        q.selection = selection;
        q.selectionArgs = args;
        return rows(resolver, q, columns);
    }

    @Test
    public void answersQueryInsertUpdateDeleteGetTypeAndBatch() throws Exception {
        // The station order of route 3 is asserted, so a List compares it; the schedule days below
        // are compared as a set because their order is not.
        assertEquals(Arrays.asList("12", "4", "11", "10"), rows(resolver, RouteStationTable.queryByRoute(3, false), "stationId"));
        // Station 10 on route 3 has a weekday (31) and a weekend (96) timetable.
        assertEquals(new HashSet<String>(Arrays.asList("31", "96")),
                new HashSet<String>(rows(DataProvider.stationSchedulesUri, null, new String[]{"10", "3"}, "scheduleDay")));
        // route 3 stops at station 10 forward (seqNo 1) and backward (seqNo -4); _id counts the rows
        List<String> weekend = rows(DataProvider.stationSchedulesFullUri, null, new String[]{"10", "96", "3"},
                "scheduleDay", "routeNumber", "seqNo", "scheduleTime");
        assertTrue(weekend.contains("96 3 1 7:3,18,33,48") && weekend.contains("96 3 -4 7:17,32,47"));
        // The first id must be 1 and the last must equal the row count; for example, 2 rows give
        // ids 1 and 2.
        List<String> ids = rows(DataProvider.stationSchedulesFullUri, null, new String[]{"10", "96", "3"}, "_id");
        assertEquals(Arrays.asList("1", "" + weekend.size()), Arrays.asList(ids.get(0), ids.get(ids.size() - 1)));

        ContentValues station = new ContentValues();
        station.put("description", "НОВАЯ УЛИЦА");
        // SQLite gives the new row the next id, 13, one past the highest loaded station.
        Uri added = resolver.insert(DataProvider.stationsUri, station);
        assertEquals(ContentUris.withAppendedId(DataProvider.stationsUri, 13), added);
        assertEquals(Arrays.asList("НОВАЯ УЛИЦА"), rows(added, null, null, "description"));
        // The insert sends no change notification, unlike the update and delete below.
        assertTrue(shadowOf(resolver).getNotifiedUris().isEmpty());

        station.put("favorite", 1);
        // An update by item URI changes one row, while an id with no row changes none and returns
        // 0.
        assertEquals(1, resolver.update(added, station, null, null));
        assertEquals(0, resolver.update(ContentUris.withAppendedId(DataProvider.stationsUri, 99), station, null, null));
        // The delete by selection on the dir URI removes row 13, so deleting by its item URI
        // afterwards finds nothing.
        assertEquals(1, resolver.delete(DataProvider.stationsUri, "_id = ?", new String[]{"13"}));
        assertEquals(0, resolver.delete(added, null, null));
        // Only the two calls that changed rows notified, each on the URI it was given: the item
        // URI for the update and the dir URI for the delete.
        assertEquals(2, shadowOf(resolver).getNotifiedUris().size());
        assertEquals(added, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals(DataProvider.stationsUri, shadowOf(resolver).getNotifiedUris().get(1).uri);

        // Dir URIs give vnd.android.cursor.dir types and item URIs vnd.android.cursor.item; the
        // populate URI has none.
        assertEquals("vnd.android.cursor.dir/com.welvevik.traffic.stations", resolver.getType(DataProvider.stationsUri));
        assertEquals("vnd.android.cursor.item/com.welvevik.traffic.route", resolver.getType(ContentUris.withAppendedId(DataProvider.routesUri, 2)));
        assertEquals("vnd.android.cursor.dir/com.welvevik.traffic.stationschedulesfull", resolver.getType(DataProvider.stationSchedulesFullUri));
        assertNull(resolver.getType(DataProvider.populateDatabaseUri));
        // a single-row uri made from its pattern constant
        assertEquals(Arrays.asList("1"), rows(Uri.parse(DataProvider.stationUri.toString().replace("#", "1")), null, null, "_id"));

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // The insert sets _id 20 itself; the result at index 1, the update's, reports one row
        // changed.
        batch.add(ContentProviderOperation.newInsert(DataProvider.stationsUri).withValue("_id", 20).build());
        batch.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataProvider.stationsUri, 1)).withValue("favorite", 1).build());
        assertEquals(1, (int) resolver.applyBatch(AUTHORITY, batch)[1].count);
        // Both operations took effect: station 1 is now a favorite and row 20 exists.
        assertEquals(Arrays.asList("1", "20"), rows(DataProvider.stationsUri, "favorite = 1 OR _id = 20", null, "_id"));

        // a failing operation rolls back the ones before it
        batch.set(0, ContentProviderOperation.newInsert(DataProvider.stationsUri).withValue("_id", 21).build());
        // withExpectedCount(1) on an update that touches no row makes applyBatch throw
        // OperationApplicationException.
        batch.set(1, ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataProvider.stationsUri, 99))
                .withValue("favorite", 1).withExpectedCount(1).build());
        try {
            resolver.applyBatch(AUTHORITY, batch);
            fail();
        } catch (OperationApplicationException expected) {
        }
        assertTrue(rows(DataProvider.stationsUri, "_id = 21", null, "_id").isEmpty());
    }

    @Test
    public void loadReadsEveryAssetRecordAndConvertsItsFields() {
        Cursor c = resolver.query(ContentUris.withAppendedId(DataProvider.stationsUri, 1), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Дворцовая площадь ДВОРЦОВЫЙ ПРОЕЗД", StationTable.getTitle(c) + " " + StationTable.getDescription(c));
        // Coordinates are compared within 1e-6 because they are floating point.
        assertEquals(59.9387, StationTable.getLatitude(c), 1e-6);
        assertEquals(30.3148, StationTable.getLongitude(c), 1e-6);
        assertTrue(!StationTable.isFavorite(c));
        c.close();

        // vehicleType: TransportType ordinals (BUS 0, TRAM 1, TROLLEYBUS 2); routeType: AreaType (URBAN 0, COUNTRY 1)
        assertEquals(Arrays.asList("7 0 0 1 7", "22 2 0 8 10", "3 1 0 10 12", "100 0 1 7 8"),
                rows(DataProvider.routesUri, null, null, "number", "vehicleType", "routeType", "startStationId", "endStationId"));
        // route stations get _id 1, 2, 3... in file order
        assertEquals(Arrays.asList("1 1 1 1", "8 1 7 -1", "42 4 7 -5"),
                rows(DataProvider.routeStationsUri, "_id IN (1, 8, 42)", null, "_id", "routeId", "stationId", "seqNo"));
    }

    private static void assertOpenFails(DatabaseHelper helper) {
        try {
            helper.getWritableDatabase();
            fail();
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void aFailedSchemaStepRollsBackAndIsTriedAgain() {
        Context context = AppTestSupport.context();
        // The helper targets version 32, on a database file kept apart from the app's own.
        DatabaseHelper helper = new DatabaseHelper(new DataProvider(), context, "retry", null, 32);
        SQLiteDatabase db = context.openOrCreateDatabase("retry", 0, null);
        // A Vehicle table made beforehand makes the create step fail.
        db.execSQL("CREATE TABLE Vehicle (x)");
        db.close();
        assertOpenFails(helper);
        db = context.openOrCreateDatabase("retry", 0, null);
        // Version 0 and no Route table show that the failed create was undone whole.
        assertEquals(0, db.getVersion());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'Route'"));

        // an upgrade whose drop fails keeps the old version
        db.execSQL("DROP TABLE Vehicle");
        // SQLite refuses DROP TABLE on a view, so a Route view at version 31 makes the upgrade
        // throw.
        db.execSQL("CREATE VIEW Route AS SELECT 1");
        db.setVersion(31);
        db.close();
        assertOpenFails(helper);
        db = context.openOrCreateDatabase("retry", 0, null);
        assertEquals(31, db.getVersion());
        db.execSQL("DROP VIEW Route");
        db.close();

        // With the view gone, the retried upgrade leaves an empty Vehicle table and version 32.
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "Vehicle"));
        assertEquals(32, helper.getWritableDatabase().getVersion());
        helper.close();
    }
}
