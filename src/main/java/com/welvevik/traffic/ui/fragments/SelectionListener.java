/*
 * Callbacks delivering loaded journeys as an IndexedList, and a selected index.
 */
package com.welvevik.traffic.ui.fragments;

import com.welvevik.traffic.util.IndexedList;

public interface SelectionListener {

    void onJourneysLoaded(IndexedList journeys);

    void onIndexSelected(int index);
}
