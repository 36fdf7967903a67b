/*
 * shows the stations of one route in one direction and opens station details or a schedule when
 * the adapter reports row events through this fragment. onCreate copies route id, direction and
 * station id from the arguments; onActivityCreated builds the adapter with the station id, shows
 * the progress view and starts loader 0, whose query onCreateLoader builds from the stored route
 * id and direction. onLoadFinished hides the progress view and gives the cursor to the adapter
 */
package com.welvevik.traffic.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.db.RouteStationTable;
import com.welvevik.traffic.ui.activities.StationEventListener;
import com.welvevik.traffic.ui.adapters.ActiveRouteStationAdapter;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficLog;

public class RouteDetailsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, StationEventListener {

	private static final String ARG_ROUTE_ID = "arg.route_id";
	private static final String ARG_FORWARD = "arg.forward";
	private static final String ARG_STATION_ID = "arg.station_id";

	private View loadingView;
	private ListView listView;
	private ActiveRouteStationAdapter adapter;

	/**
	 * -1 until onCreate reads the arguments; a missing key reads as 0
	 */
	private long routeId = -1;
	private long stationId = -1;
	private boolean forward;

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		try {
			// if building the query or loader throws, the error is logged and null is returned
			// instead of a loader
			final CursorQuery q = RouteStationTable.queryByRoute(routeId, forward);
			return CursorHelper.createLoader(getActivity(), q);
		} catch (Exception ex) {
			TrafficLog.logException(TrafficLog.MASK_UI, ex);
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		View v = inflater.inflate(R.layout.fragment_route_details, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		loadingView = v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onStationClicked(long id) {
		// getActivity is null once the fragment is detached, and the event is then dropped
		final Activity parent;
		parent = getActivity();
		if (parent != null) {
			parent.startActivity(Intents.stationDetailsIntent(id));
		}
	}

	@Override
	public void onScheduleSelected(long id, String routeNumName, String stationName, String routeNumber) {
		// same detached check as onStationClicked before launching the schedule screen
		if (getActivity() != null) {
			startActivity(Intents.scheduleIntent(id, routeNumName, stationName, routeNumber));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);
		// the creator must set arguments with these three keys; getArguments returning null would
		// throw here, missing keys read as 0 or false
		routeId = getArguments().getLong(ARG_ROUTE_ID);
		forward = getArguments().getBoolean(ARG_FORWARD);
		stationId = getArguments().getLong(ARG_STATION_ID);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	public void onLoadFinished(Loader loader, Cursor c) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, c, c != null ? c.getCount() : 0);
		// the progress view is hidden even when the cursor is null
		loadingView.setVisibility(View.GONE);
		adapter.changeCursor(c);
	}

	/**
	 * the raw LoaderCallbacks interface delivers Object; the cast forwards to the Cursor overload,
	 * and a non-Cursor result would throw ClassCastException
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		// the adapter must exist before the loader starts because onLoadFinished writes to it
		adapter = new ActiveRouteStationAdapter(getActivity(), this, stationId);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.VISIBLE);
		initLoader(0, null, this);
	}
}
