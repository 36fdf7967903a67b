package com.welvevik.traffic.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * Abstract interface for finding current location.
 */
public interface LocationFinder
{
    /**
     * minTime is compared with Location.getTime(). Returns null when no provider has a fix.
     */
    public Location findLastLocation(int maxDesiredAccuracy, long minTime);

    public void stopUpdates();

    public void setListener(LocationListener listener);
}
