/*
 * Requests routes between two coordinate pairs and lists the journeys that come back. The
 * coordinates travel in the arguments and are read in onCreate. onActivityCreated starts the route
 * command on the base class's result receiver, keeps the returned tag and sets up the adapter.
 * onSuccess and onError act only on replies that carry that tag. A success fills in readable start
 * and finish addresses by reverse geocoding, feeds the adapter and passes the list to the
 * SelectionListener, while an error shows a server error label. Row clicks report the row position
 * to the same weakly held listener.
 */
package com.welvevik.traffic.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.controller.CommandLauncher;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.ui.adapters.JourneyAdapter;
import com.welvevik.traffic.ui.adapters.JourneyViewHolder;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.IndexedList;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class JourneyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View loadingView;
    private ListView listView;

    private TextView emptyView;

    /**
     * Set from CommandLauncher.startRoute in onActivityCreated and compared with the tag of each
     * reply.
     */
    private String requestTag;

    private JourneyAdapter adapter;

    private double startLatitude;
    private double startLongitude;
    private double finishLatitude;
    private double finishLongitude;

    private WeakReference listenerRef;

    public static JourneyListFragment newInstance(SelectionListener listener,
                                                  double startLatitude, double startLongitude,
                                                  double finishLatitude, double finishLongitude) {
        JourneyListFragment f = new JourneyListFragment();

        Bundle args = new Bundle();
        // Keys must match those read in onCreate(). A missing key reads back as 0.
        args.putDouble("START_LATITUDE", startLatitude);
        args.putDouble("START_LONGITUDE", startLongitude);
        args.putDouble("FINISH_LATITUDE", finishLatitude);
        args.putDouble("FINISH_LONGITUDE", finishLongitude);
        f.setArguments(args);

        // Only the listener stays out of the arguments. It is lost if the listener is collected or
        // the fragment is recreated, and then the callbacks are skipped.
        f.listenerRef = new WeakReference(listener);

        return f;
    }

    /**
     * Geocodes the fragment's own start and finish coordinates rather than anything in the
     * journey, so every journey in a list gets the same two names. A null or empty geocoding
     * result leaves the journey's existing address in place.
     */
    private void fillCoordinateNames(Segment journey) {
        String coordName = GeoUtils.reverseGeocode(startLatitude, startLongitude);
        if (!TextUtils.isEmpty(coordName)) {
            journey.startAddress = coordName;
        }

        coordName = GeoUtils.reverseGeocode(finishLatitude, finishLongitude);
        if (!TextUtils.isEmpty(coordName)) {
            journey.finishAddress = coordName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        View view = inflater.inflate(R.layout.fragment_journey_list, container, false);

        loadingView = view.findViewById(R.id.loading);

        listView = (ListView)view.findViewById(R.id.station_list_view);
        listView.setOnItemClickListener(this);

        emptyView = (TextView)view.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        startLatitude = getArguments().getDouble("START_LATITUDE", 0);
        startLongitude = getArguments().getDouble("START_LONGITUDE", 0);
        finishLatitude = getArguments().getDouble("FINISH_LATITUDE", 0);
        finishLongitude = getArguments().getDouble("FINISH_LONGITUDE", 0);
    }

    /**
     * Only the request started in onActivityCreated() changes the view. Replies with other tags are just logged by
     * the base class.
     */
    @Override
    public void onError(String requestTag, TrafficException exception) {
        // TextUtils.equals compares the strings by content and treats two nulls as equal.
        if (TextUtils.equals(requestTag, this.requestTag)) {
            super.onError(requestTag, exception);
            emptyView.setText(R.string.label_server_error);
            emptyView.setVisibility(View.VISIBLE);

            loadingView.setVisibility(View.GONE);
        } else {
            super.onError(requestTag, exception);
        }
    }

    @Override
    public void onSuccess(String requestTag, Serializable result) {
        // A null result with the matching tag falls to the else branch and is only logged by the
        // base class, so the loading view stays visible.
        if (TextUtils.equals(requestTag, this.requestTag) && result != null) {
            // Assumes the route command replies with an IndexedList of Segment. Any other type
            // throws ClassCastException here.
            IndexedList<Segment> list = (IndexedList<Segment>)result;

            // An empty list hides the list view and shows the route-not-found label. The listener
            // is still called below, with the empty list.
            if (list.isEmpty()) {
                emptyView.setText(R.string.label_route_not_found);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // Addresses are filled in before the adapter and the listener get the list, so
                // both see the geocoded names.
                for (Segment journey : list) {
                    fillCoordinateNames(journey);
                }
                adapter.setJourneys(list);
                adapter.notifyDataSetChanged();
            }

            SelectionListener listener = listenerRef != null ? (SelectionListener)listenerRef.get() : null;
            if (listener != null) {
                listener.onJourneysLoaded(list);
            }

            // Reached from both the empty and the non-empty branch, so loading ends either way.
            loadingView.setVisibility(View.GONE);
        } else {
            super.onSuccess(requestTag, result);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onActivityCreated(savedInstanceState);

        // resultReceiver was attached in BaseFragment.onCreate, so replies to this request reach
        // onSuccess or onError.
        requestTag = CommandLauncher.startRoute(resultReceiver, startLatitude, startLongitude, finishLatitude, finishLongitude);
        adapter = new JourneyAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows whose tag is not a JourneyViewHolder are ignored.
        if (tag instanceof JourneyViewHolder) {
            SelectionListener listener = listenerRef != null ? (SelectionListener)listenerRef.get() : null;
            if (listener != null) {
                // Reports the row position, which is an index into the list earlier passed to
                // onJourneysLoaded.
                listener.onIndexSelected(position);
            }
        }
    }
}
