/*
 * Starts a data reset on each click and stores the returned key on the test activity, whose
 * onSuccess compares results against it.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;

import com.welvevik.traffic.controller.CommandLauncher;

class DebugPopulateClickListener implements View.OnClickListener {

	final TestActivity activity;

	DebugPopulateClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.populateKey = CommandLauncher.startResetData(activity.resultReceiver);
	}

}
