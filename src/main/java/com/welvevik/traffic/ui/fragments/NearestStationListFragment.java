/*
 * shows stations near the device in a list and reports a tapped row's station id to a weakly held
 * StationListener. Each onResume starts a FetchLocationTask and registers location updates: a
 * pending-intent request through the updater, two broadcast receivers on the application context,
 * and sometimes a direct listener on the main looper. Each onPause cancels loadTask when set and
 * removes all of these registrations, so the two callbacks must stay paired. The nested tasks,
 * listeners and receivers are built with this fragment, and startLoadTask starts at most one query
 * task while loadTask is set
 */
package com.welvevik.traffic.ui.fragments;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.location.LocationChangedReceiver;
import com.welvevik.traffic.location.LocationConstants;
import com.welvevik.traffic.location.LocationFactory;
import com.welvevik.traffic.location.LocationFinder;
import com.welvevik.traffic.location.LocationUpdater;
import com.welvevik.traffic.ui.adapters.NearestStationAdapter;
import com.welvevik.traffic.ui.adapters.NearestStationViewHolder;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearestStationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * key under which newInstance stores the range and onCreate reads it back
	 */
	private static final String ARG_SEARCH_RANGE = "arg.serch_range";

	/**
	 * weak so the fragment does not keep the listener alive; a null or cleared reference makes
	 * onItemClick do nothing
	 */
	WeakReference<StationListener> listener;

	View loadingView;

	private ListView listView;

	/**
	 * stays -1 until onCreate copies the argument; a missing argument reads as 0
	 */
	int searchRange = -1;
	NearestStationAdapter adapter;
	/**
	 * handed out as-is by getStations, so callers get this same list object rather than a copy
	 */
	ArrayList stations = new ArrayList();
	Location lastLocation;
	LocationFinder locationTracker;
	/**
	 * guard for startLoadTask: while non-null, further calls start nothing; onPause cancels the
	 * task but leaves the field set
	 */
	AsyncTask loadTask;
	private LocationManager locationManager;
	private Criteria criteria;
	private PendingIntent locationIntent;
	private LocationUpdater locationProvider;
	/**
	 * each helper holds this fragment; trackerListener is attached to the finder in onCreate, the
	 * other three are registered in registerUpdates
	 */
	private LocationListener trackerListener = new TrackerListener(this);
	private LocationListener updateListener = new UpdateListener(this);
	private BroadcastReceiver providerReceiver = new ProviderStateReceiver(this);
	private BroadcastReceiver locationReceiver = new LocationUpdateReceiver(this);

	/**
	 * the location fetch runs asynchronously while updates are registered at once, so receivers
	 * are in place before the first fix arrives
	 */
	private void loadStations() {
		new FetchLocationTask(this).execute();
		registerUpdates();
	}

	/**
	 * runs on repeated calls without starting duplicates, because only the first call finds
	 * loadTask null
	 */
	final void startLoadTask() {
		if (loadTask == null) {
			loadTask = new StationQueryTask(this);
			loadTask.execute(new Void[0]);
		}
	}

	/**
	 * needs onCreate to have set locationProvider, criteria, locationIntent and locationManager.
	 * Example: if the best provider ignoring enabled state is "gps" but the best enabled one is
	 * "network", the fragment also listens to "gps" directly with zero interval and zero distance;
	 * when both names match, or no provider fits, only the intent-based updates run
	 */
	final void registerUpdates() {
		locationProvider.requestLocationUpdates(
				com.welvevik.traffic.location.LocationConstants.defaultUpdateInterval,
				com.welvevik.traffic.location.LocationConstants.minDistance, criteria, locationIntent);
		IntentFilter locationIntentFilter = new IntentFilter(
				com.welvevik.traffic.location.LocationConstants.providerDisabledAction);
		TheApplication.getAppContext().registerReceiver(providerReceiver, locationIntentFilter);
		locationIntentFilter = new IntentFilter(com.welvevik.traffic.location.LocationConstants.locationChangedAction);
		TheApplication.getAppContext().registerReceiver(locationReceiver, locationIntentFilter);
		final String updateProvider = locationManager.getBestProvider(criteria, false);
		String provider = locationManager.getBestProvider(criteria, true);
		// the best matching provider is not among the enabled ones: listen to it directly as well
		if ((updateProvider != null) && !updateProvider.equals(provider)) {
			// any exception here, such as a SecurityException without location permission, is
			// swallowed and the intent-based updates still run
			try {
				locationManager.requestLocationUpdates(updateProvider, 0, 0, updateListener,
						TheApplication.getAppContext().getMainLooper());
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * this must only follow a registerUpdates from the matching onResume
	 */
	private void unregisterUpdates() {
		TheApplication.getAppContext().unregisterReceiver(providerReceiver);
		TheApplication.getAppContext().unregisterReceiver(locationReceiver);
		locationManager.removeUpdates(locationIntent);
		locationManager.removeUpdates(updateListener);
		locationTracker.stopUpdates();
	}

	/**
	 * the range travels in the arguments Bundle and survives recreation, but the listener is only
	 * a field, so a fragment the system recreates has listener null and ignores clicks
	 */
	public static NearestStationListFragment newInstance(StationListener listener, int range) {
		NearestStationListFragment fragment;
		fragment = new NearestStationListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SEARCH_RANGE, range);
		fragment.setArguments(args);
		fragment.listener = new WeakReference<StationListener>(listener);
		return fragment;
	}

	public ArrayList getStations() {
		return stations;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		// listView and loadingView are found here; onActivityCreated later sets the adapter on
		// this listView
		View view = inflater.inflate(R.layout.fragment_station_list, container, false);
		loadingView = view.findViewById(R.id.loading);
		listView = (ListView) view.findViewById(R.id.station_list_view);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);
		// getArguments must be non-null, so the fragment has to be built through newInstance or
		// given arguments some other way
		searchRange = getArguments().getInt(ARG_SEARCH_RANGE);
		locationManager = (LocationManager) TheApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		criteria = new Criteria();
		// fine accuracy when updates are enabled, otherwise low power; the same criteria object
		// picks providers in registerUpdates
		if (LocationConstants.updatesEnabled) {
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
		} else {
			criteria.setPowerRequirement(Criteria.POWER_LOW);
		}
		Intent intent = new Intent(TheApplication.getAppContext(), LocationChangedReceiver.class);
		// request code 0 with FLAG_UPDATE_CURRENT gives back an equal PendingIntent for the same
		// receiver intent, so removeUpdates(locationIntent) matches the one that was registered
		locationIntent = PendingIntent.getBroadcast(TheApplication.getAppContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		locationTracker = LocationFactory.createLocationFinder(TheApplication.getAppContext());
		locationTracker.setListener(trackerListener);
		locationProvider = LocationFactory.createLocationUpdater(locationManager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		adapter = new NearestStationAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// only rows tagged with a NearestStationViewHolder report a station; any other tag is
		// ignored
		Object obj = v.getTag();
		if (obj instanceof NearestStationViewHolder) {
			StationListener stationListener;
			if (listener != null) {
				stationListener = listener.get();
			} else {
				stationListener = null;
			}
			if (stationListener != null) {
				stationListener.onStationSelected(((NearestStationViewHolder) obj).stationId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadStations();
	}

	@Override
	public void onPause() {
		// the running query is cancelled before the location registrations are removed
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		unregisterUpdates();
		super.onPause();
	}
}
