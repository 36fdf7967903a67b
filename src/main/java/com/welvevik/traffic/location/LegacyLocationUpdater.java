/*
 * Keeps LocationUpdater's empty request and only passes the manager up.
 */
package com.welvevik.traffic.location;

import android.location.LocationManager;

public class LegacyLocationUpdater extends LocationUpdater {
    public LegacyLocationUpdater(LocationManager mgr) {
        super(mgr);
    }
}
