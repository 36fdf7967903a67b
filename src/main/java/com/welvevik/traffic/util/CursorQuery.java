/*
 * Mutable holder for the five ContentResolver query arguments that CursorHelper passes through
 * unchanged, with a toString used for debug logging.
 */
package com.welvevik.traffic.util;

import android.net.Uri;

public class CursorQuery {

    public Uri uri;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public String[] projection;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CursorQuery.class.getSimpleName());
        sb.append(": uri = ").append(uri);
        sb.append(", selection = ").append(selection);
        // Arrays go through arrayToString so their elements, not array identities, are printed; a
        // null array prints as null.
        sb.append(", selectionArgs = ").append(TrafficLog.arrayToString(selectionArgs));
        sb.append(", sortOrder = ").append(sortOrder);
        sb.append(", projection = ").append(TrafficLog.arrayToString(projection));

        return sb.toString();
    }
}
