/*
 * Handles the broadcast fired by GingerbreadLastLocationFinder's single update request. It
 * unregisters itself and passes the delivered Location to the finder's listener. It then cancels
 * the PendingIntent with the location manager so that no further broadcasts arrive.
 */
package com.welvevik.traffic.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.welvevik.traffic.util.TrafficLog;

class SingleUpdateReceiver extends BroadcastReceiver {
    final GingerbreadLastLocationFinder gingerbreadLocationFinder;

    SingleUpdateReceiver(GingerbreadLastLocationFinder gingerbreadLocationFinder) {
        this.gingerbreadLocationFinder = gingerbreadLocationFinder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // stopUpdates also unregisters this receiver, so a second unregister can throw
            // IllegalArgumentException, which is only logged here.
            context.unregisterReceiver(gingerbreadLocationFinder.singleUpdateReceiver);
        } catch (IllegalArgumentException ex) {
            TrafficLog.logVerbose(TrafficLog.MASK_NETWORK, ex);
        }

        // Get the location and notify our listener
        Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
        if ((gingerbreadLocationFinder.listener != null) && (location != null)) {
            gingerbreadLocationFinder.listener.onLocationChanged(location);
        }

        // Remove the registered pending intent
        gingerbreadLocationFinder.locationManager.removeUpdates(gingerbreadLocationFinder.pendingIntent);
    }
}
