package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.fragments.RouteListFragment;
import com.welvevik.traffic.ui.fragments.RouteListener;

import java.util.EnumSet;

class DebugRoutesClickListener implements View.OnClickListener {

	final TestActivity activity;

	DebugRoutesClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each click creates a new route list fragment for the content slot, with the activity as
		// its RouteListener. Its filter takes every transport type, so all routes are listed.
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

		RouteListFragment fragment = RouteListFragment.newInstance(activity);
		fragment.setFilter(EnumSet.allOf(TransportType.class), null, null);
		ft.replace(R.id.test_activity_fragment_slot_content, fragment);
		ft.commit();
	}

}
