/*
 * Swaps a station list fragment, built from the test activity, into the activity's content slot on
 * each click. The transaction is committed straight away.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.StationListFragment;
import com.welvevik.traffic.ui.fragments.StationStateListener;

class DebugStationsClickListener implements View.OnClickListener {

	final TestActivity activity;

	DebugStationsClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

		// replace removes whatever fragment the slot held, so only the newest list is shown. Each
		// click creates a fresh fragment and does not reuse an earlier one.
		ft.replace(R.id.test_activity_fragment_slot_content, StationListFragment.newInstance(activity));
		ft.commit();
	}

}
