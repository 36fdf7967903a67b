/*
 * Hosts the station map as an activity embedded in a one-tab TabHost, driven by the local activity
 * manager that LocalActivityManagerFragment provides. newInstance stores the coordinates in the
 * arguments and onCreate reads them. onCreateView then builds the tab, whose content is the intent
 * from Intents.stationMapIntent for those coordinates. refreshStationMap finds that embedded
 * activity by its tab tag and asks it to reload its stations.
 */
package com.welvevik.traffic.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.activities.StationMapActivity;
import com.welvevik.traffic.util.LocalActivityManagerFragment;
import com.welvevik.traffic.util.TrafficLog;

public class MapFragment extends LocalActivityManagerFragment {
    private TabHost tabHost;

    private double latitude;
    private double longitude;

    public static MapFragment newInstance(double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putDouble("com.welvevik.traffic.EXTRA_LATITUDE", latitude);
        args.putDouble("com.welvevik.traffic.EXTRA_LONGITUDE", longitude);

        MapFragment f = new MapFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        tabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        // TabHost needs setup with a LocalActivityManager before it can take a tab whose content
        // is an intent.
        tabHost.setup(getLocalActivityManager());

        // The tag "map" must match the id that refreshStationMap looks up.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("map").setIndicator("map").
                setContent(Intents.stationMapIntent(latitude, longitude));
        tabHost.addTab(tabSpec);

        return view;
    }

    public void refreshStationMap() {
        Activity activity = getLocalActivityManager().getActivity("map");
        // instanceof is false for null, so the call is skipped when no activity is registered
        // under "map".
        if (activity instanceof StationMapActivity) {
            ((StationMapActivity)activity).refreshStations();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        latitude = getArguments().getDouble("com.welvevik.traffic.EXTRA_LATITUDE");
        longitude = getArguments().getDouble("com.welvevik.traffic.EXTRA_LONGITUDE");
    }

}
