/*
 * Static helpers that read one typed column from a cursor's current row, falling back to a default
 * when the cursor, column or value is unusable, and that query or close cursors with errors logged
 * under the database mask. Query and loader failures are rethrown as TrafficException with the
 * database domain, while read and close failures are only logged.
 */
package com.welvevik.traffic.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

public class CursorHelper {

    /**
     * Read double value from cursor
     */
    public static double readDouble(Cursor cursor, String columnName, double defaultValue) {
        try {
            // Null, closed or empty cursors and a null column name skip the read; the row read is
            // wherever the cursor points now, and reading before the first row throws into the
            // catch below.
            if (cursor != null && columnName != null && !cursor.isClosed() && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 for an unknown column, which this range check turns
                // into the default.
                if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                    return cursor.getDouble(columnIndex);
                }
            }
        } catch (Exception e) {
            // Any exception from the cursor is logged and the default is returned instead of
            // propagating.
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }

        return defaultValue;
    }

    /**
     * Read int value from cursor
     */
    public static int readInt(Cursor cursor, String columnName, int defaultValue) {
        try {
            if (cursor != null && columnName != null && !cursor.isClosed() && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                    return cursor.getInt(columnIndex);
                }
            }
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }

        return defaultValue;
    }

    public static String readString(Cursor cursor, String columnName) {
        try {
            if (cursor != null && columnName != null && !cursor.isClosed() && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                    return cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }

        // Unlike the numeric readers there is no caller default; every failure path yields null.
        return null;
    }

    public static Enum readEnum(Cursor cursor, String columnName, Enum defaultValue) {
        try {
            if (cursor != null && columnName != null && !cursor.isClosed() && cursor.getCount() > 0
                    && defaultValue != null) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                    // The column is read as an ordinal into the default's enum type: with
                    // constants {A, B, C}, a stored 1 gives B, while 3 or -1 falls back to the
                    // default.
                    Enum[] enumConstants = (Enum[]) defaultValue.getClass().getEnumConstants();
                    int index = cursor.getInt(columnIndex);
                    if (index >= 0 && index < enumConstants.length) {
                        return enumConstants[index];
                    }
                }
            }
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }

        return defaultValue;
    }

    /**
     * Close cursor ignoring any exception occurred.<br/>
     * Occassional exception is printed to log but subsequent call is not
     * terminated and returned normally.
     * 
     * @param cursor
     *            cursor to close
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            // Already closed cursors are skipped, so closing twice is harmless.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
        }
    }

    /**
     * Call content provider...
     * 
     * @throws TrafficException
     */
    public static Cursor queryCursor(Context context, CursorQuery query) throws TrafficException {
        TrafficLog.logDebug(TrafficLog.MASK_DB, "query = ", query);

        try {
            // A provider may return null here, which is passed straight to the caller.
            return context.getContentResolver().query(query.uri, query.projection, query.selection, query.selectionArgs,
                    query.sortOrder);
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
            throw new TrafficException(e).setDomain(TrafficException.DOMAIN_DB);
        }
    }

    public static CursorLoader createLoader(Context context, CursorQuery query) throws TrafficException {
        TrafficLog.logDebug(TrafficLog.MASK_DB, "query = ", query);

        try {
            // Only builds the loader; the query itself runs later, when the loader is started.
            return new CursorLoader(context, query.uri, query.projection, query.selection, query.selectionArgs,
                    query.sortOrder);
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_DB, e);
            throw new TrafficException(e).setDomain(TrafficException.DOMAIN_DB);
        }

    }

}
