/*
 * lists station titles from one cursor loader and reports to a weakly held StationStateListener
 * both each finished load, through onRefreshed, and row taps, through onStationClicked with the id
 * stored in the row's StationViewHolder tag. onCreateView wires the list and hides the shared
 * layout's progress view; onActivityCreated sets the adapter and starts loader 0
 */
package com.welvevik.traffic.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.ui.adapters.StationAdapter;
import com.welvevik.traffic.ui.adapters.StationViewHolder;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;

/**
 * lists station titles; a row click reports that station's id through onStationClicked
 */
public class StationListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	private ListView listView;
	private StationAdapter adapter;
	/**
	 * raw reference cast back to StationStateListener at each use; only newInstance sets it, so a
	 * recreated fragment has null here and reports nothing
	 */
	private WeakReference listener;

	public static StationListFragment newInstance(StationStateListener listener) {
		final StationListFragment f;

		f = new StationListFragment();
		f.listener = new WeakReference(listener);
		return f;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		try {
			// on any exception the error is logged and null is returned instead of a loader
			final CursorQuery q = StationTable.queryTitles();
			return CursorHelper.createLoader(getActivity(), q);
		} catch (Exception ex) {
			TrafficLog.logException(TrafficLog.MASK_UI, ex);
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		View v = inflater.inflate(R.layout.fragment_station_list, container, false);
		listView = (ListView) v.findViewById(R.id.station_list_view);
		listView.setOnItemClickListener(this);
		// the shared layout's progress bar is not used by this list
		v.findViewById(R.id.loading).setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
	}

	public void onLoadFinished(Loader loader, Cursor c) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, c, c != null ? c.getCount() : 0);
		// the adapter takes the new cursor before onRefreshed, so the list already holds it when
		// the listener runs
		adapter.changeCursor(c);

		final StationStateListener listener;
		if (this.listener != null) {
			listener = (StationStateListener) this.listener.get();
		} else {
			listener = null;
		}

		if (listener != null) {
			listener.onRefreshed();
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// the raw callback interface passes Object; the cast forwards to the Cursor overload
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		adapter = new StationAdapter(getActivity());
		// adapter first, since onLoadFinished dereferences it as soon as loader 0 delivers
		listView.setAdapter(adapter);
		initLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object obj = view.getTag();
		// rows without a StationViewHolder tag are ignored
		if (obj instanceof StationViewHolder) {
			StationStateListener listener;
			if (this.listener != null) {
				listener = (StationStateListener) this.listener.get();
			} else {
				listener = null;
			}
			if (listener != null) {
				listener.onStationClicked(((StationViewHolder) obj).stationId);
			}
		}
	}
}
