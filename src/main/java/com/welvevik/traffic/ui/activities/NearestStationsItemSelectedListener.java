/*
 * Forwards a spinner selection to the nearest-stations activity as a navigation item position.
 */
package com.welvevik.traffic.ui.activities;

import android.view.View;
import android.widget.AdapterView;

class NearestStationsItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final NearestStationsActivity activity;

    NearestStationsItemSelectedListener(NearestStationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        activity.selectNavigationItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
