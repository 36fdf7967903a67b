package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.RouteListFragment;
import com.welvevik.traffic.ui.fragments.RouteListener;

class DebugRoutesClickListener implements View.OnClickListener {

	final TestActivity activity;

	DebugRoutesClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each click creates a new route list fragment for the content slot, with the activity as
		// its RouteListener.
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.test_activity_fragment_slot_content, RouteListFragment.newInstance((RouteListener) activity));
		ft.commit();
	}

}
