/*
 * shows one station: its record goes to a weakly held JourneyListener, the routes serving it fill
 * the list, and arrival data is laid over those rows. onActivityCreated creates the adapter, calls
 * reloadData, which notifies the listener and starts an arrivals command whose key lands in
 * loadKey, then starts loaders 0 and 1. Command results come back through onSuccess and onError;
 * only those whose key equals loadKey are handled here, a success feeds the adapter, and both
 * outcomes end with onArrivalsFinished, while other keys go to the base class
 */
package com.welvevik.traffic.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.controller.CommandLauncher;
import com.welvevik.traffic.db.RouteStationTable;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.model.DbRecord;
import com.welvevik.traffic.ui.activities.RouteEventListener;
import com.welvevik.traffic.ui.adapters.RouteStationAdapter;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.IndexedList;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class StationDetailsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, RouteEventListener {

	private static final String ARG_STATION_ID = "arg.station_id";

	private View loadingView;
	private ListView listView;
	private RouteStationAdapter adapter;

	/**
	 * -1 until onCreate copies the argument
	 */
	private long stationId = -1;

	private WeakReference<JourneyListener> listener;
	/**
	 * key of the latest arrivals request; a later reloadData replaces it, so results from an
	 * earlier request no longer match and go to the base class
	 */
	private String loadKey;

	/**
	 * the station id travels in the arguments, but the listener is only a field and is null after
	 * the system recreates the fragment
	 */
	public static StationDetailsFragment newInstance(JourneyListener listener, long id) {
		final Bundle args;
		final StationDetailsFragment f;

		f = new StationDetailsFragment();
		args = new Bundle();
		args.putLong(ARG_STATION_ID, id);
		f.setArguments(args);
		f.listener = new WeakReference(listener);
		return f;
	}

	/**
	 * can be called again to refresh; each call notifies the listener first and then starts a new
	 * request whose key replaces loadKey
	 */
	public void reloadData() {
		if (listener != null) {
			final JourneyListener listener;
			listener = this.listener.get();
			if (listener != null) {
				listener.onArrivalsRequested();
			}
		}
		loadKey = CommandLauncher.startArrivals(stationId, resultReceiver);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		try {
			// any id other than 0 or 1 falls through to the final null
			switch (id) {
				case 0: {
					final CursorQuery q;
					q = StationTable.queryById(stationId);
					return CursorHelper.createLoader(getActivity(), q);
				}
				case 1: {
					final CursorQuery q;
					q = RouteStationTable.queryByStation(stationId);
					return CursorHelper.createLoader(getActivity(), q);
				}
			}
		} catch (Exception ex) {
			TrafficLog.logException(TrafficLog.MASK_UI, ex);
			return null;
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		// shares the station list layout and uses its progress view for the two loaders
		View v = inflater.inflate(R.layout.fragment_station_list, container, false);
		loadingView = v.findViewById(R.id.loading);
		listView = (ListView) v.findViewById(R.id.station_list_view);
		listView.setItemsCanFocus(true);
		return v;
	}

	@Override
	public void onRouteClicked(long id, String routeNumName, String routeTitleName) {
		final Activity parent;
		parent = getActivity();
		if (parent != null) {
			// passes this fragment's station id along with the chosen route
			parent.startActivity(Intents.routeDetailsIntent(id, routeNumName, routeTitleName, stationId));
		}
	}

	@Override
	public void onRouteSelected(long id, String routeNumName, String stationName, String routeNumber) {
		if (getActivity() != null) {
			startActivity(Intents.scheduleIntent(id, routeNumName, stationName, routeNumber));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);
		stationId = getArguments().getLong(ARG_STATION_ID);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		// a reset shows the progress view again until the next load finishes
		loadingView.setVisibility(View.VISIBLE);
	}

	public void onLoadFinished(Loader loader, Cursor c) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, c, c != null ? c.getCount() : 0);
		// loader 0 yields the station record, loader 1 the routes serving it
		switch (loader.getId()) {
			case 0: {
				final JourneyListener listener;
				if (this.listener != null) {
					listener = this.listener.get();
				} else {
					listener = null;
				}
				DbRecord dbRecord;
				// only the first row is used; a null or empty cursor sends null to the listener,
				// which must cope with a missing station
				if (c != null && c.getCount() > 0 && c.moveToFirst()) {
					dbRecord = new DbRecord(c);
				} else {
					dbRecord = null;
				}
				if (listener != null) {
					listener.onStationLoaded(dbRecord);
				}
			}
			break;
			case 1: {
				adapter.changeCursor(c);
			}
			break;
		}
		// hidden after whichever of the two loaders finishes first
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onError(String key, TrafficException exception) {
		super.onError(key, exception);
		// TextUtils.equals compares without throwing on null keys
		if (TextUtils.equals(key, loadKey)) {
			final JourneyListener listener;
			if (this.listener != null) {
				listener = this.listener.get();
			} else {
				listener = null;
			}
			if (listener != null) {
				// error and success both end the wait with onArrivalsFinished; only success
				// updates arrivals
				listener.onArrivalsFinished();
			}
		}
	}

	@Override
	public void onSuccess(String key, Serializable data) {
		if (TextUtils.equals(key, loadKey)) {
			final IndexedList arrivals;
			// the cast assumes the arrivals command delivers an IndexedList; any other type throws
			// ClassCastException
			arrivals = (IndexedList) data;
			adapter.setArrivals(arrivals);
			final JourneyListener listener;
			if (this.listener != null) {
				listener = this.listener.get();
			} else {
				listener = null;
			}
			if (listener != null) {
				listener.onArrivalsFinished();
			}
		} else {
			super.onSuccess(key, data);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		// the adapter must exist before reloadData because a matching onSuccess writes arrivals
		// into it
		adapter = new RouteStationAdapter(getActivity(), this);
		reloadData();
		listView.setAdapter(adapter);
		initLoader(0, null, this);
		initLoader(1, null, this);
	}
}
