/*
 * Requests repeated updates by Criteria with a PendingIntent; LocationFactory chooses this updater
 * on Gingerbread or later.
 */
package com.welvevik.traffic.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.LocationManager;

public class ModernLocationUpdater extends LegacyLocationUpdater {
    public ModernLocationUpdater(LocationManager mgr) {
        super(mgr);
    }

    @Override
    public void requestLocationUpdates(long minTime, long minDistance,
            Criteria criteria, PendingIntent pendingIntent) {
        // Any exception is swallowed, so the caller gets no sign when no updates were registered.
        try {
            locationManager.requestLocationUpdates(minTime, minDistance,
                    criteria, pendingIntent);
        } catch (Exception ex) {
            // Ignore;
        }
    }
}
