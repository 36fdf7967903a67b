/*
 * StationQueryTask reports the found station count through onCount; also a selected station id.
 */
package com.welvevik.traffic.ui.fragments;

public interface StationListener {

    void onCount(int count);

    void onStationSelected(long id);
}
