/*
 * Finds the station at a tapped map coordinate and opens its details. onPreExecute shows the
 * activity's progress dialog, so that dialog must exist before the task is executed.
 * doInBackground queries the station table by coordinates through the content resolver and takes
 * the first matching row. onPostExecute dismisses the dialog, then either starts the station
 * details screen or shows a short no-data toast.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.model.DbRecord;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.util.CursorQuery;

public class RouteLoadTask extends AsyncTask<GeoLocation, Void, DbRecord> {
    final RouteMapActivity activity;

    public RouteLoadTask(RouteMapActivity activity) {
        this.activity = activity;
    }

    protected DbRecord findStation(GeoLocation... params) {

        DbRecord result = null;
        // Only the first coordinate is used; a null coordinate yields a null result.
        GeoLocation geoLocation = params[0];
        Cursor cursor = null;
        try {
            if (geoLocation != null) {
                CursorQuery cq = StationTable.queryByCoordinates(geoLocation.latitude, geoLocation.longitude);
                cursor = activity.getContentResolver().query(cq.uri, cq.projection, cq.selection, cq.selectionArgs,
                        cq.sortOrder);
                if (cursor != null) {
                    // An empty cursor, or one that cannot move to its first row, also yields null.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            result = new DbRecord(cursor);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any query failure is reported as no station, and the finally block still closes the
            // cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    protected void showStation(DbRecord station) {

        activity.progressDialog.dismiss();

        if (station != null) {
            Intent intent = Intents.stationDetailsIntent(station.id);
            activity.startActivity(intent);
        } else {
            Toast.makeText(TheApplication.getAppContext(), activity.getString(R.string.label_no_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected DbRecord doInBackground(GeoLocation... params) {
        return findStation(params);
    }

    @Override
    protected void onPostExecute(DbRecord result) {
        showStation(result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

}
