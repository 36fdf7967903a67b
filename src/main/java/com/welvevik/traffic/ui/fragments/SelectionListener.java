package com.welvevik.traffic.ui.fragments;

import com.welvevik.traffic.util.IndexedList;

/**
 * Reports either a whole indexed list or one chosen index.
 */
public interface SelectionListener {

    void onSelected(IndexedList adapterArray);

    void onIndexSelected(int index);
}
