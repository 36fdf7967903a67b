/*
 * Callbacks for a route chosen, given its id, number and title, and for routes loaded.
 */
package com.welvevik.traffic.ui.fragments;

public interface RouteListener {

    void onRouteChosen(long routeId, String routeNumber, String routeTitle);

    void onRoutesLoaded();
}
