/*
 * Callbacks for a station record loaded, and for arrivals requested and finished.
 */
package com.welvevik.traffic.ui.fragments;

import com.welvevik.traffic.model.DbRecord;

public interface JourneyListener {

    void onStationLoaded(DbRecord station);

    void onArrivalsRequested();

    void onArrivalsFinished();
}
