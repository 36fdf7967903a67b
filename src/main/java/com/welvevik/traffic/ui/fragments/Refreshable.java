/*
 * Single-method interface for a component that can be told to refresh.
 */
package com.welvevik.traffic.ui.fragments;

public interface Refreshable {
	
	void refresh();
}
