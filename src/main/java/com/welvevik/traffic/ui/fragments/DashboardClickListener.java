/*
 * Turns clicks on dashboard views into integer item codes for the owning DashboardFragment's
 * ItemSelectListener. The listener is fetched from owner.listenerRef on every click, so an unset
 * or emptied reference turns the click into a no-op.
 */
package com.welvevik.traffic.ui.fragments;

import android.view.View;

import com.welvevik.traffic.R;

class DashboardClickListener implements View.OnClickListener {

	final DashboardFragment owner;

	DashboardClickListener(final DashboardFragment owner) {

		this.owner = owner;
	}

	public void onClick(View v) {

		ItemSelectListener listener = null;
		if (owner.listenerRef != null) {
			listener = (ItemSelectListener) owner.listenerRef.get();
		}

		if (listener == null) {
			// no listener was set; do nothing
			return;
		}

		// Codes: find route 0, new route 1, nearest stations 2, favorites 3, logo 4, test 999;
		// other view ids are ignored.
		switch (v.getId()) {
			case R.id.dashboard_item_find_route:
				listener.selectItem(0);
				break;
			case R.id.dashboard_item_new_route:
				listener.selectItem(1);
				break;
			case R.id.dashboard_item_nearest_stations:
				listener.selectItem(2);
				break;
			case R.id.dashboard_item_favorite_stations:
				listener.selectItem(3);
				break;
			case R.id.dashboard_item_test:
				listener.selectItem(999);
				break;
			case R.id.btn_logo:
				listener.selectItem(4);
				break;
		}
	}
}
