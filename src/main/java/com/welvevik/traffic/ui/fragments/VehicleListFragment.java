/*
 * Shows vehicle rows from the database in a ListView through loader 0. onCreateView finds the
 * list, onActivityCreated creates the VehicleAdapter and starts the loader, and onCreateLoader
 * builds a CursorLoader from VehicleTable.buildQuery. Each finished load goes through
 * updateCursor, which swaps the cursor into the adapter and then notifies the ChangeListener. The
 * listener is held by a WeakReference, so the fragment does not keep it alive, and notification is
 * skipped once it is gone.
 */
package com.welvevik.traffic.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.VehicleTable;
import com.welvevik.traffic.ui.adapters.VehicleAdapter;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;

public class VehicleListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks {

    private ListView listView;
    private VehicleAdapter adapter;
    private WeakReference listener;

    /**
     * The listener is set only here; a fragment built any other way has a null reference and never
     * notifies.
     */
    public static VehicleListFragment newInstance(ChangeListener listener) {
        VehicleListFragment fragment = new VehicleListFragment();
        fragment.listener = new WeakReference(listener);
        return fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        // If the query or loader cannot be built, the exception is logged and null is returned to
        // the LoaderManager.
        CursorLoader loader = null;
        try {
            loader = CursorHelper.createLoader(getActivity(), VehicleTable.buildQuery());
        } catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_UI, e);
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        View rootView = inflater.inflate(R.layout.fragment_vehicle_list,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.vehicle_list_view);
        return rootView;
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
     * adapter must already exist, so callers outside the loader must wait until onActivityCreated
     * has run.
     */
    public void updateCursor(Loader loader, Cursor cursor) {
        // A null cursor is logged with count 0 and is still swapped in and reported as a change.
        TrafficLog.logVerbose(TrafficLog.MASK_UI, cursor, cursor != null ? cursor.getCount()
                : 0);
        adapter.swapCursor(cursor);

        ChangeListener changeListener = null;
        if (null != listener) {
            changeListener = (ChangeListener) listener.get();
        }

        if (null != changeListener) {
            changeListener.onVehiclesChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onActivityCreated(savedInstanceState);

        // The adapter is created before initLoader, so a finished load always has an adapter to
        // swap into.
        adapter = new VehicleAdapter(getActivity());
        listView.setAdapter(adapter);

        // This is the only loader, and onCreateLoader ignores the id and bundle.
        initLoader(0, null, this);
    }
}
