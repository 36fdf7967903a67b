package com.welvevik.traffic.ui.fragments;

/**
 * Told when the station with the given id is deleted, or when the data is refreshed.
 */
public interface StationStateListener {

    void onStationClicked(long id);

    void onRefreshed();
}
