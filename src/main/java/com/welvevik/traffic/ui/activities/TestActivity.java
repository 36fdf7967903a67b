/*
 * Debug screen with four buttons. Three swap a station, route or vehicle list into the content
 * slot, and one starts a data reset. The activity is the listener for those fragments. Most
 * callbacks only log, and onSuccess shows a toast when the populate request's result arrives.
 */
package com.welvevik.traffic.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.ChangeListener;
import com.welvevik.traffic.ui.fragments.RouteListener;
import com.welvevik.traffic.ui.fragments.StationStateListener;
import com.welvevik.traffic.util.TrafficLog;

import java.io.Serializable;

public class TestActivity extends BaseActivity implements RouteListener, StationStateListener, ChangeListener {

	/**
	 * Written by the populate click listener and read in onSuccess to pick out that request's
	 * result.
	 */
	String populateKey;

	private void setupDebugButtons() {
		findViewById(R.id.debug_stations).setOnClickListener(new DebugStationsClickListener(this));
		findViewById(R.id.debug_routes).setOnClickListener(new DebugRoutesClickListener(this));
		findViewById(R.id.debug_vehicles).setOnClickListener(new DebugVehiclesClickListener(this));
		findViewById(R.id.debug_populate).setOnClickListener(new DebugPopulateClickListener(this));
	}

	@Override
	public void onStationClicked(final long stationId) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, stationId);
	}

	@Override
	public void onRouteChosen(final long routeId, final String routeNumber, String routeTitle) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, routeId);
	}

	@Override
	public void onSuccess(final String key, final Serializable data) {
		// TextUtils.equals compares without throwing on null. Results with any other key are
		// ignored.
		if (TextUtils.equals(key, populateKey)) {
			Toast.makeText(this, "database populated", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRoutesLoaded() {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	@Override
	public void onRefreshed() {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	@Override
	public void onVehiclesChanged() {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test);

		// Must follow setContentView, since findViewById needs the inflated layout to find the
		// buttons.
		setupDebugButtons();
	}
}
