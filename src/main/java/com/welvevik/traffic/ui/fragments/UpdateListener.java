/*
 * Subclass adding no behaviour: every callback, including storing the fix and starting the load,
 * is TrackerListener's.
 */
package com.welvevik.traffic.ui.fragments;

/**
 * Takes the updates asked for directly from the best provider while it is switched off; each fix
 * is handled as the tracker's.
 */
class UpdateListener extends TrackerListener {

	UpdateListener(final NearestStationListFragment owner) {

		super(owner);
	}
}
