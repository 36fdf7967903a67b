package com.welvevik.traffic.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location Factory for obtaining {@link LocationFinder} and
 * {@link LocationUpdater} implementations based on the
 * platform version the app is running on.
 */
public class LocationFactory
{
    /**
     * From SDK 9 the finder uses requestSingleUpdate with a PendingIntent. Below it, the finder
     * uses a listener on the main looper.
     */
    public static LocationFinder createLocationFinder(Context context)
    {
        if (LocationConstants.isGingerbreadOrLater) {
            return new GingerbreadLastLocationFinder(context);
        } else {
            return new PreGingerbreadLastLocationFinder(context);
        }
    }

    /**
     * Below SDK 9 the returned updater ignores requestLocationUpdates calls.
     */
    public static LocationUpdater createLocationUpdater(LocationManager mgr)
    {
        LocationUpdater updater;

        if (LocationConstants.isGingerbreadOrLater) {
            updater = new ModernLocationUpdater(mgr);
        } else {
            updater = new LegacyLocationUpdater(mgr);
        }

        return updater;
    }

}
