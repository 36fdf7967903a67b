package com.welvevik.traffic.ui.fragments;

/**
 * Receives a chosen route with its from and to names, or a cancel.
 */
public interface RouteListener {

    void onRouteChosen(long start, String from, String to);

    void onRouteCancelled();
}
