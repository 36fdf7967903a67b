package com.welvevik.traffic.ui.activities;

public interface RouteEventListener {

	/**
	 * A selection passes the station, a route label, the station name and the route number. A click
	 * passes the route, its label and its title instead.
	 */
	public void onRouteSelected(final long stationId, final String routeLabel, final String stationName, final String routeNumber);

	public void onRouteClicked(final long routeId, final String routeLabel, final String routeTitle);

}
