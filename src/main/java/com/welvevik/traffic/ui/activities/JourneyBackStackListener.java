/*
 * Keeps the journey screen's title, subtitle, selected index and details mode in step with the
 * fragment back stack. An empty stack means the list of journey variants is showing. Any entry
 * means the details of the journey at this listener's fixed index are showing.
 */
package com.welvevik.traffic.ui.activities;

import android.support.v4.app.FragmentManager;

import com.welvevik.traffic.R;

class JourneyBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final SelectJourneyActivity activity;
    final FragmentManager manager;
    final int index;

    JourneyBackStackListener(SelectJourneyActivity activity, FragmentManager manager, int index) {
        this.activity = activity;
        this.manager = manager;
        this.index = index;
    }

    @Override
    public void onBackStackChanged() {
        if (manager.getBackStackEntryCount() == 0) {
            activity.setTitle(R.string.label_new_route_title);
            activity.selectedIndex = -1;
            activity.subtitleView.setText(R.string.label_journey_variants);
            activity.setDetailsMode(false);
        } else {
            activity.selectedIndex = index;
            activity.subtitleView.setText(R.string.label_journey_details);
            // The title shows a one-based number, so index 0 is shown as journey 1.
            activity.setTitle(activity.getString(R.string.journey_details_title, activity.selectedIndex + 1));
            activity.setDetailsMode(true);
        }
    }
}
