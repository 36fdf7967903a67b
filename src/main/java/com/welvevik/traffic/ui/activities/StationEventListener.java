/*
 * Callbacks for a station click, by station id, and for choosing a schedule of one route at a
 * station.
 */
package com.welvevik.traffic.ui.activities;

public interface StationEventListener {
	
	public void onStationClicked(final long stationId);
	
	public void onScheduleSelected(final long stationId, final String routeLabel, final String stationName,
			final String routeNumber);

}
