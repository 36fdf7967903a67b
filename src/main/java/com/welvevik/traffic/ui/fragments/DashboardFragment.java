/*
 * Shows the dashboard layout and wires its five menu items and the logo button to a single
 * DashboardClickListener built with this fragment. newInstance keeps the ItemSelectListener only
 * through a WeakReference, so the fragment does not keep the listener alive.
 */
package com.welvevik.traffic.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevik.traffic.R;
import com.welvevik.traffic.util.TrafficLog;

import java.lang.ref.WeakReference;

public class DashboardFragment extends BaseFragment {
    WeakReference listenerRef;
    /**
     * One instance is registered on all six views in onCreateView.
     */
    private View.OnClickListener clickListener = new DashboardClickListener(this);

    public static DashboardFragment newInstance(ItemSelectListener listener) {
        DashboardFragment f = new DashboardFragment();
        // The listener is kept only here and not in the arguments, so a fragment that the
        // framework recreates through the no-arg constructor has a null listenerRef. Once the
        // listener is collected, get() on this reference returns null.
        f.listenerRef = new WeakReference(listener);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Each id must exist in fragment_dashboard. Otherwise findViewById returns null and the
        // setOnClickListener call throws.
        view.findViewById(R.id.dashboard_item_find_route).setOnClickListener(clickListener);
        view.findViewById(R.id.dashboard_item_new_route).setOnClickListener(clickListener);
        view.findViewById(R.id.dashboard_item_nearest_stations).setOnClickListener(clickListener);
        view.findViewById(R.id.dashboard_item_favorite_stations).setOnClickListener(clickListener);
        view.findViewById(R.id.dashboard_item_test).setOnClickListener(clickListener);

        view.findViewById(R.id.btn_logo).setOnClickListener(clickListener);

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
    }

}
