/*
 * Shows one journey as a vertical column of stage views: a start marker with the start address,
 * one view per route in the journey, and a finish marker with the finish address. The Segment
 * travels in the fragment arguments under ARG_JOURNEY and is read back in onCreate. The views are
 * then built in onCreateView, and onActivityCreated hides the loading view. createStageView picks
 * the view class for each route from its transport type.
 */
package com.welvevik.traffic.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.views.BoundsStageView;
import com.welvevik.traffic.ui.views.BusStageView;
import com.welvevik.traffic.ui.views.JourneyBound;
import com.welvevik.traffic.ui.views.StageView;
import com.welvevik.traffic.ui.views.SubwayStageView;
import com.welvevik.traffic.ui.views.WalkStageView;
import com.welvevik.traffic.util.TrafficLog;

public class JourneyDetailsFragment extends BaseFragment {

    private View loadingView;

    private Segment journey;

    public static JourneyDetailsFragment newInstance(Segment journey) {
        JourneyDetailsFragment f = new JourneyDetailsFragment();

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate(), which casts the value to Segment.
        args.putSerializable("ARG_JOURNEY", journey);
        f.setArguments(args);

        return f;
    }

    /**
     * Walk and subway routes get their own views, and bus, tram and trolleybus share BusStageView.
     * Boat and any unmatched type get the plain StageView. Example: a TRAM route yields a
     * BusStageView. route.type must be non-null, because equals is called on it.
     */
    private StageView createStageView(Route route) {
        if (route.type.equals(TransportType.WALK)) {
            return new WalkStageView(TheApplication.getAppContext(), route);
        } else if (route.type.equals(TransportType.SUBWAY)) {
            return new SubwayStageView(TheApplication.getAppContext(), route);
        } else if (route.type.equals(TransportType.BOAT)) {
            return new StageView(TheApplication.getAppContext(), route);
        } else if (route.type.equals(TransportType.BUS)) {
            return new BusStageView(TheApplication.getAppContext(), route);
        } else if (route.type.equals(TransportType.TRAM)) {
            return new BusStageView(TheApplication.getAppContext(), route);
        } else if (route.type.equals(TransportType.TROLLEYBUS)) {
            return new BusStageView(TheApplication.getAppContext(), route);
        }
        return new StageView(TheApplication.getAppContext(), route);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        View view = inflater.inflate(R.layout.fragment_journey_details, container, false);
        loadingView = view.findViewById(R.id.loading);

        LinearLayout stagesContainer = (LinearLayout)view.findViewById(R.id.journey_stages_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every stage view here is built with the application context. The two markers are added
        // without params, while each route stage gets MATCH_PARENT width and WRAP_CONTENT height.
        StageView stageView = new BoundsStageView(TheApplication.getAppContext(), JourneyBound.START, journey.startAddress);
        stagesContainer.addView(stageView);

        // journey is read in onCreate(); if it is null this throws. An empty items list yields just the
        // two markers.
        for (Route route : journey.items) {
            stageView = createStageView(route);
            stagesContainer.addView(stageView, params);
        }

        stageView = new BoundsStageView(TheApplication.getAppContext(), JourneyBound.FINISH, journey.finishAddress);
        stagesContainer.addView(stageView);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        // getArguments() is set only by newInstance. Fragment arguments are kept across
        // recreation, so journey is restored along with the fragment.
        journey = (Segment)getArguments().getSerializable("ARG_JOURNEY");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onActivityCreated(savedInstanceState);

        // loadingView was assigned in onCreateView, which runs before onActivityCreated.
        loadingView.setVisibility(View.GONE);
    }

}
