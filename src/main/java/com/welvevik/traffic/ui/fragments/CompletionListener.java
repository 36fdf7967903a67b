/*
 * Callback interface with two signals: stations finished loading, and a long id chosen.
 */
package com.welvevik.traffic.ui.fragments;

public interface CompletionListener {

    void onStationsLoaded();

    void onIdSelected(long id);
}
