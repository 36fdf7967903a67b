/*
 * Receives an integer item code; DashboardClickListener sends 0 to 4 or 999.
 */
package com.welvevik.traffic.ui.fragments;

public interface ItemSelectListener {
	
	void selectItem(int item);
}
