/*
 * Swaps a vehicle list fragment, built from the test activity, into the activity's content slot on
 * each click. The transaction is committed straight away.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.ChangeListener;
import com.welvevik.traffic.ui.fragments.VehicleListFragment;

class DebugVehiclesClickListener implements View.OnClickListener {

	final TestActivity activity;

	DebugVehiclesClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

		// replace removes the previous fragment in the slot, so clicking any debug button leaves
		// exactly one list visible.
		ft.replace(R.id.test_activity_fragment_slot_content, VehicleListFragment.newInstance(activity));
		ft.commit();
	}

}
