/*
 * lists routes filtered by a set of routes plus from and to station names, and reports finished
 * loads and row taps to a weakly held RouteListener. A caller stores the filter with setFilter and
 * then calls reload, which restarts loader 0 so onCreateLoader builds a new query from the stored
 * fields; onActivityCreated makes the first reload. While loading, the list is hidden behind the
 * progress view, and onLoadFinished swaps in the cursor, calls onRoutesLoaded and shows the list
 * again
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
import com.welvevik.traffic.db.RouteStationTable;
import com.welvevik.traffic.ui.adapters.RouteAdapter;
import com.welvevik.traffic.ui.adapters.RouteViewHolder;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;

/**
 * lists routes matching the values given to setFilter and tells the listener when each load
 * finishes
 */
public class RouteListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	/**
	 * only newInstance sets this, so after the system recreates the fragment it is null and both
	 * callbacks are skipped
	 */
	private WeakReference<RouteListener> listener;

	/**
	 * passed unchanged to queryRoutes on every load; like the two names it is a plain field and is
	 * not saved with the fragment
	 */
	private Iterable routes;

	private String toName;

	private String fromName;

	private View loadingView;

	private ListView listView;

	private RouteAdapter adapter;

	/**
	 * no arguments Bundle is used, so nothing set here or through setFilter is restored if the
	 * fragment is recreated
	 */
	public static RouteListFragment newInstance(RouteListener listener) {
		final RouteListFragment f;
		f = new RouteListFragment();
		f.listener = new WeakReference<RouteListener>(listener);
		return f;
	}

	/**
	 * needs the views from onCreateView; restarting rather than initialising makes the loader use
	 * the current setFilter values
	 */
	public void reload() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		restartLoader(0, null, this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		try {
			final CursorQuery q;
			// routes, fromName and toName are whatever setFilter last stored, null if it was never
			// called
			q = RouteStationTable.queryRoutes(routes, fromName, toName);
			return CursorHelper.createLoader(getActivity(), q);
		} catch (Exception ex) {
			TrafficLog.logException(TrafficLog.MASK_UI, ex);
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		View v = inflater.inflate(R.layout.fragment_route_list, container, false);
		loadingView = v.findViewById(R.id.loading);
		listView = (ListView) v.findViewById(R.id.route_list_view);
		// the empty view appears when the adapter holds no rows, for instance when the filter
		// matches no route
		listView.setEmptyView(v.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(this);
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

	/**
	 * the listener hears onRoutesLoaded before the progress view is hidden and the list shown
	 * again
	 */
	public void onLoadFinished(Loader loader, Cursor c) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI, c, c != null ? c.getCount() : 0);
		adapter.changeCursor(c);
		RouteListener listener;
		if (this.listener != null) {
			listener = this.listener.get();
		} else {
			listener = null;
		}
		if (listener != null) {
			listener.onRoutesLoaded();
		}
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	/**
	 * only stores the values; they take effect on the next reload, or on the first one in
	 * onActivityCreated if set before it
	 */
	public void setFilter(Iterable routes, String fromName, String toName) {
		this.routes = routes;
		this.fromName = fromName;
		this.toName = toName;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		super.onActivityCreated(savedInstanceState);
		adapter = new RouteAdapter(getActivity());
		listView.setAdapter(adapter);
		// runs after setAdapter because onLoadFinished needs the adapter
		reload();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Object obj = v.getTag();
		// only rows tagged with a RouteViewHolder count as a route tap
		if (obj instanceof RouteViewHolder) {
			RouteListener listener;
			if (this.listener != null) {
				listener = this.listener.get();
			} else {
				listener = null;
			}
			if (listener != null) {
				final RouteViewHolder vh = (RouteViewHolder) obj;
				final String nameTitle;
				// joins the row's number and type label with one space, so a number of "12" and a
				// label of "X" give "12 X"
				nameTitle = vh.number + " " + vh.typeLabel;
				listener.onRouteChosen(vh.id, nameTitle, vh.title);
			}
		}
	}
}
