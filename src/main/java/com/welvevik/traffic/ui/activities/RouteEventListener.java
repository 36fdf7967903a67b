package com.welvevik.traffic.ui.activities;

public interface RouteEventListener {

	/**
	 * A selection passes id, description and subDescription. A click passes the route number and
	 * name instead.
	 */
	public void onRouteSelected(final long itemId, final String id, final String description, final String subDescription);

	public void onRouteClicked(final long itemId, final String routeNumber, final String routeName);

}
