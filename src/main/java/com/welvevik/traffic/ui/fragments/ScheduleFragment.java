/*
 * shows schedule entries for one station on one day, limited to one route number. onCreate copies
 * the three values from the arguments; onActivityCreated builds a ScheduleAdapter with the same
 * day, shows the progress view and starts loader 0, whose query onCreateLoader builds from the
 * stored values. onLoadFinished gives the cursor to the adapter and hides the progress view
 */
package com.welvevik.traffic.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.ScheduleTable;
import com.welvevik.traffic.ui.adapters.ScheduleAdapter;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficLog;

public class ScheduleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

	private static final String ARG_STATION_ID = "arg.station_id";
	private static final String ARG_ROUTE_NUM = "arg.route_num";
	private static final String ARG_DAY = "arg.day";

	private long stationId;
	private String routeNum;
	/**
	 * used both for the query and by the adapter, so rows and their display share one day value
	 */
	private int day;

	private View loadingView;
	private ListView listView;
	private ScheduleAdapter adapter;

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		try {
			final CursorQuery q;
			// on any exception the error is logged and null is returned instead of a loader
			q = ScheduleTable.queryScheduleEntries(stationId, day, routeNum);
			return CursorHelper.createLoader(getActivity(), q);
		} catch (Exception ex) {
			TrafficLog.logException(TrafficLog.MASK_UI, ex);
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		View v = inflater.inflate(R.layout.fragment_schedule, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		// lets focusable views inside a row take focus, rather than only the row as a whole
		listView.setItemsCanFocus(true);
		loadingView = v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);
		// missing keys read as 0, null and 0; getArguments itself must not be null
		stationId = getArguments().getLong(ARG_STATION_ID);
		routeNum = getArguments().getString(ARG_ROUTE_NUM);
		day = getArguments().getInt(ARG_DAY);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	public void onLoadFinished(Loader loader, Cursor c) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, c, c != null ? c.getCount() : 0);
		adapter.changeCursor(c);
		// the progress view is hidden whether or not the cursor has rows
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// the raw callback interface passes Object; the cast sends it to the Cursor overload and
		// throws if the result is not a Cursor
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		// the adapter is created before the loader so onLoadFinished always has one to update
		adapter = new ScheduleAdapter(getActivity(), day);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.VISIBLE);
		initLoader(0, null, this);
	}
}
