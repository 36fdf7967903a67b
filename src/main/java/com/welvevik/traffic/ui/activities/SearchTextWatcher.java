/*
 * Text listener for the route search's input fields; it ignores the before and during callbacks
 * and reports each completed edit to FindRouteActivity, which then filters again.
 */
package com.welvevik.traffic.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final FindRouteActivity activity;

	SearchTextWatcher(FindRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit of either field refilters the list with the text as it now stands.
		activity.onOptionChanged();
	}

}
