/*
 * Base type for requesting repeated location updates from a LocationManager. The base request does
 * nothing, so a subclass must override it to register updates.
 */
package com.welvevik.traffic.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.LocationManager;

public abstract class LocationUpdater
{
    protected LocationManager locationManager;

    protected LocationUpdater(final LocationManager mgr)
    {
        this.locationManager = mgr;
    }

    public void requestLocationUpdates(long minTime, long minDistance, Criteria criteria,
                                       PendingIntent pendingIntent)
    {
    }

}
