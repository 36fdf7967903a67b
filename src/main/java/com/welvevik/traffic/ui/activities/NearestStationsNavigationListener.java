/*
 * Forwards an action bar navigation choice to the activity by position and returns true to mark
 * the event as handled.
 */
package com.welvevik.traffic.ui.activities;

import android.app.ActionBar;

class NearestStationsNavigationListener implements ActionBar.OnNavigationListener {
    final NearestStationsActivity activity;

    NearestStationsNavigationListener(NearestStationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        activity.selectNavigationItem(itemPosition);
        return true;
    }
}
