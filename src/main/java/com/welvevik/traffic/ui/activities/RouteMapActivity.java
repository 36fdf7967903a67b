/*
 * Map-only screen for one route. onCreate reads the route id and name from package-prefixed intent
 * extras, prepares a progress dialog with the searching-stop message, shows the zoom controls and
 * starts loading the route's stops. Loading stops and searching for a station each run on an
 * AsyncTask kept in a field, and starting a new one cancels an older one that has not finished, so
 * a newer request replaces a pending or running one.
 */
package com.welvevik.traffic.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.ui.actionbar.ActionBarMapActivity;
import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.MapView;

public class RouteMapActivity extends ActionBarMapActivity {
    long routeId;

    private RouteLoadTask searchTask;
    private RouteOverlayLoadTask loadTask;

    ProgressDialog progressDialog;

    /**
     * Any status other than FINISHED, that is PENDING or RUNNING, counts as still active;
     * cancel(true) may also interrupt the worker thread. The field always ends up holding the new
     * task.
     */
    void searchStation(GeoLocation location) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        if (searchTask != null && !AsyncTask.Status.FINISHED.equals(searchTask.getStatus())) {
            TrafficLog.logVerbose(TrafficLog.MASK_UI, "reschedule");

            searchTask.cancel(true);
        }

        searchTask = new RouteLoadTask(this);
        searchTask.execute(location);
    }

    private void loadStops() {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        // Same replace-and-cancel rule as searchStation, applied to the stop-loading task.
        if (loadTask != null && !AsyncTask.Status.FINISHED.equals(loadTask.getStatus())) {
            TrafficLog.logVerbose(TrafficLog.MASK_UI, "reschedule");

            loadTask.cancel(true);
        }

        loadTask = new RouteOverlayLoadTask(this);
        loadTask.execute();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected boolean isMapOnly() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        setContentView(R.layout.activity_map);

        Intent intent = getIntent();

        // A missing id reads as 0 here, and a missing name gives a null title.
        routeId = intent.getLongExtra("com.welvevik.traffic.EXTRA_ROUTE_ID", 0);
        String routeName = intent.getStringExtra("com.welvevik.traffic.EXTRA_ROUTE_NAME");
        setTitle(routeName);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.label_searching_stop));

        mapView = (MapView)findViewById(R.id.mapview);
        mapView.displayZoomControls(true);

        loadStops();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
