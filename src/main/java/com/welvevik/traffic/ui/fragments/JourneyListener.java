package com.welvevik.traffic.ui.fragments;

import com.welvevik.traffic.model.DbRecord;

/**
 * Told when a journey is picked, when a search starts, or when the state is reset.
 */
public interface JourneyListener {

    void onJourneyChosen(DbRecord item);

    void onSearchStarted();

    void onReset();
}
