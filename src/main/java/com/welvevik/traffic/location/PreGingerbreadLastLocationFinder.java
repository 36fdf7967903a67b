package com.welvevik.traffic.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Delivers its single update to a LocationListener on the main looper instead of a PendingIntent,
 * using coarse accuracy.
 */
public class PreGingerbreadLastLocationFinder implements LocationFinder
{
    protected static String TAG = "PreGingerbreadLastLocationFinder";

    protected Context context;
    protected LocationManager locationManager;
    protected Criteria criteria;
    protected LocationListener listener;
    protected LocationListener singleUpdateListener = new SingleUpdateListener(this);

    public PreGingerbreadLastLocationFinder(Context context)
    {
        // Store the context and acquire a reference to the Location Manager
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        this.context = context;
    }

    @Override
    public Location findLastLocation(int maxDesiredAccuracy, long minTime)
    {
        Location location = null;
        // MIN_VALUE lets any first candidate win, and if nothing is found it forces the request
        // below.
        long bestTime = Long.MIN_VALUE;
        float minAccuracy = Float.MAX_VALUE;

        // Loop through all providers
        for (String provider : locationManager.getAllProviders()) {

            Location lastLocation = null;
            try {
                lastLocation = locationManager.getLastKnownLocation(provider);
            }
            catch (Exception e) {
            }

            if (lastLocation == null) {
                continue;
            }

            // Check to see if this location is better (by time or accuracy) than what we already have
            float accuracy = lastLocation.getAccuracy();
            long time = lastLocation.getTime();
            if ((time > minTime) && (accuracy < minAccuracy)) {
                location = lastLocation;
                bestTime = time;
                minAccuracy = accuracy;
            } else if ((time < minTime) && (minAccuracy == Float.MAX_VALUE) &&
                       (time > bestTime)) {
                location = lastLocation;
                bestTime = time;
            }
        }

        // Register for single location updates if do have a listener and either the provider or accuracy is not good enough
        if ((listener != null) && ((bestTime < minTime) ||
                                   (minAccuracy > maxDesiredAccuracy))) {
            // Get the best provider and request a single update
            String bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                try {
                    // Zero time and distance ask for the next fix at once. SingleUpdateListener
                    // removes itself after the first one, making this a one-shot request.
                    locationManager.requestLocationUpdates(bestProvider, 0, 0,
                            singleUpdateListener, context.getMainLooper());
                } catch (Exception ex) {
                    // Ignore;
                }
            }
        }

        // Return the location if we found one otherwise return null
        return location;
    }

    @Override
    public void stopUpdates()
    {
        locationManager.removeUpdates(singleUpdateListener);
    }

    @Override
    public void setListener(LocationListener listener)
    {
        this.listener = listener;
    }
}
