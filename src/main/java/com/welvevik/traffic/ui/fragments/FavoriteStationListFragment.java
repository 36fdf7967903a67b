/*
 * Lists favorite stations from the station table through a cursor loader. A loading view shows
 * until the data arrives, and an empty label shows when there are no rows. onActivityCreated
 * creates the adapter and starts loader 0 with this fragment as its callbacks. onCreateLoader
 * builds the query, and onLoadFinished hands the cursor to the adapter and notifies the
 * CompletionListener. A long press offers a delete entry that clears the station's favorite flag,
 * and a row click passes the station id from the row's view holder to the listener, which is held
 * weakly and may be gone.
 */
package com.welvevik.traffic.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.ui.adapters.FavoriteStationAdapter;
import com.welvevik.traffic.ui.adapters.FavoriteStationViewHolder;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;

public class FavoriteStationListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

    private View loadingView;
    private TextView emptyView;
    private ListView listView;

    private FavoriteStationAdapter adapter;

    private WeakReference listenerRef;

    /**
     * The listener lives only in this weak reference and not in the arguments. Callbacks stop once
     * it is collected, or after the fragment is recreated from saved state.
     */
    public static FavoriteStationListFragment newInstance(CompletionListener listener) {
        FavoriteStationListFragment f = new FavoriteStationListFragment();
        f.listenerRef = new WeakReference(listener);
        return f;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        // Any exception from building the query or the loader is logged, and null is returned to
        // the LoaderManager.
        CursorLoader loader = null;
        try {
            CursorQuery query = StationTable.queryFavorites();
            loader = CursorHelper.createLoader(getActivity(), query);
        } catch (Exception e) {
            TrafficLog.logError(TrafficLog.MASK_UI, e);
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        // Shows the loading view again until the next onLoadFinished hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature delivers an Object. This cast routes it to the Cursor
        // overload below, so a value that is not a Cursor throws ClassCastException here.
        onLoadFinished(loader, (Cursor)data);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI, data, data == null ? 0 : data.getCount());

        // A null or empty cursor shows the empty label, and rows hide it. The adapter still
        // receives the cursor below, even when it is null.
        if (data == null || data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.changeCursor(data);

        // This is null when newInstance was not used or the listener has been collected, and then
        // the callback is skipped.
        CompletionListener listener = listenerRef != null ? (CompletionListener)listenerRef.get() : null;
        if (listener != null) {
            listener.onStationsLoaded();
        }

        // The loading view is hidden last, after the adapter and the listener have seen the data.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        switch (item.getItemId()) {
            // Item id 1 is the delete entry added in onCreateContextMenu. info.position is the
            // long-pressed row, and its adapter id is passed on as the station id.
            case 1: {
                StationTable.setFavorite(adapter.getItemId(info.position), false);
                break;
            }
            default:
        }

        // Other ids fall to the empty default case, and every id also reaches the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        View view = inflater.inflate(R.layout.fragment_station_list, container, false);

        loadingView = view.findViewById(R.id.loading);
        emptyView = (TextView)view.findViewById(R.id.empty_view);
        // The label stays hidden until onLoadFinished decides, so it does not appear before the
        // first load.
        emptyView.setVisibility(View.GONE);

        listView = (ListView)view.findViewById(R.id.station_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnCreateContextMenuListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onActivityCreated(savedInstanceState);

        // The adapter and loader are set up here because both listView, from onCreateView, and
        // getActivity() are available by this point.
        adapter = new FavoriteStationAdapter(getActivity());
        listView.setAdapter(adapter);

        emptyView.setText(R.string.label_no_favorites);
        // This goes through BaseFragment.initLoader, which skips the call when the fragment is not
        // active.
        initLoader(0, null, this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The arguments are group 0, item id 1 and order 1. The id 1 is the value that
        // onContextItemSelected switches on.
        menu.add(0, 1, 1, getString(R.string.label_delete));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows whose tag is not a FavoriteStationViewHolder are ignored.
        if (tag instanceof FavoriteStationViewHolder) {
            CompletionListener listener = listenerRef != null ? (CompletionListener)listenerRef.get() : null;
            if (listener != null) {
                listener.onIdSelected(((FavoriteStationViewHolder)tag).stationId);
            }
        }
    }
}
