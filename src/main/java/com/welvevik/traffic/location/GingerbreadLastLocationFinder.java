package com.welvevik.traffic.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * {@link LocationFinder} for Gingerbread and later, using single update requests.
 */
public class GingerbreadLastLocationFinder implements LocationFinder
{
    protected static String TAG = "LastLocationFinder";

    /**
     * This action must be the same in the pending intent and in the receiver filter.
     */
    protected static String SINGLE_UPDATE_ACTION = "com.radioactiveyak.places.SINGLE_LOCATION_UPDATE_ACTION";

    protected Context context;
    protected LocationManager locationManager;
    protected Criteria criteria;
    protected PendingIntent pendingIntent;
    protected LocationListener listener;
    protected BroadcastReceiver singleUpdateReceiver = new SingleUpdateReceiver(this);

    public GingerbreadLastLocationFinder(Context context)
    {
        // Store the context and acquire a reference to the Location Manager
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Define a fine grain criteria
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Define the pending intent for registering for single updates
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(SINGLE_UPDATE_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public Location findLastLocation(int maxDesiredAccuracy, long minTime)
    {
        Location location = null;
        // MIN_VALUE lets any first candidate win, and if nothing is found it forces the
        // single-update request below.
        long bestTime = Long.MIN_VALUE;
        float minAccuracy = Float.MAX_VALUE;

        // Loop through all providers (including the disabled and passive providers)
        for (String provider : locationManager.getAllProviders()) {
            Location lastLocation = null;
            // A provider that throws is skipped like one with no fix.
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
            IntentFilter intentFilter = new IntentFilter(SINGLE_UPDATE_ACTION);
            // The receiver is registered before the request so the broadcast can't be missed.
            // SingleUpdateReceiver unregisters it itself.
            context.registerReceiver(singleUpdateReceiver, intentFilter);
            try {
                locationManager.requestSingleUpdate(criteria, pendingIntent);
            } catch (Exception ex) {
                // No broadcast will come to unregister the receiver, so it is unregistered here.
                context.unregisterReceiver(singleUpdateReceiver);
            }
        }

        // Return the location if we found one otherwise return null
        return location;
    }

    @Override
    public void stopUpdates()
    {
        // Cancels the pending request; the receiver, which can no longer fire, is unregistered too.
        locationManager.removeUpdates(pendingIntent);
        try {
            context.unregisterReceiver(singleUpdateReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    @Override
    public void setListener(LocationListener listener)
    {
        this.listener = listener;
    }
}
