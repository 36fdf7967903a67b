/*
 * Forwards every check change of any compound button it is attached to into the route activity's
 * onOptionChanged, ignoring which button changed and its new state.
 */
package com.welvevik.traffic.ui.activities;

import android.widget.CompoundButton;

class FindRouteCheckListener implements CompoundButton.OnCheckedChangeListener {

	final FindRouteActivity activity;

	FindRouteCheckListener(FindRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.onOptionChanged();
	}

}
