package com.welvevik.traffic.util;

import java.util.ArrayList;

/**
 * Extension of ArrayList with selected index.
 */
public class IndexedList<E> extends ArrayList<E> {

    /**
     * -1 means nothing is selected. The index is not adjusted when elements are added or removed.
     */
    public int selectedIndex = -1;

}
