package com.welvevik.traffic.ui.activities;

public interface StationEventListener {
	
	/**
	 * Callbacks pass the item id as a long.
	 */
	public void onStationClicked(final long itemId);
	
	public void onVehicleSelected(final long itemId, final String id, final String description,
			final String subDescription);

}
