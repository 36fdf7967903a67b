/*
 * Callback that VehicleListFragment calls after each finished vehicle load swaps in a cursor.
 */
package com.welvevik.traffic.ui.fragments;

public interface ChangeListener {

	void onVehiclesChanged();
}
