/*
 * Relays location manager broadcasts as the app's own actions. A provider-disabled extra becomes a
 * providerDisabledAction broadcast. A location extra is sent again under locationChangedAction,
 * with the Location in locationExtra. One intent can cause both broadcasts.
 */
package com.welvevik.traffic.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class LocationChangedReceiver extends BroadcastReceiver
{
    protected static String TAG = "LocationChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The default true means a missing extra does not count as disabled; only an explicit
        // false does.
        if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED) && !intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED,
                true)) {
            // Provider disabled, broadcast it
            Intent providerDisabledIntent = new Intent(LocationConstants.providerDisabledAction);
            context.sendBroadcast(providerDisabledIntent);
        }

        if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
            Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
            Intent locationChangedIntent = new Intent(LocationConstants.locationChangedAction);
            locationChangedIntent.putExtra(LocationConstants.locationExtra, location);
            context.sendBroadcast(locationChangedIntent);
        }
    }

}
