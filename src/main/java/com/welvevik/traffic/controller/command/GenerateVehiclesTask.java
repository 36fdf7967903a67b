/*
 * Creates ten placeholder vehicle records as Stop objects with fixed coordinates, writes them to
 * VehicleTable in one batch, then marks vehicles as loaded in DbLoadedPrefs. Cancellation is
 * checked before each record and again before the write, so a cancelled run stores nothing and
 * leaves the flag unchanged; the method returns null either way.
 */
package com.welvevik.traffic.controller.command;

import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.db.VehicleTable;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.util.CancellableTask;
import com.welvevik.traffic.util.TrafficLog;

import java.util.ArrayList;

public class GenerateVehiclesTask extends CancellableTask {

    public Void generateVehicles() {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);

        ArrayList<Stop> vehicles = new ArrayList<Stop>();
        for (int i = 0; i < 10; i++) {

            if (isCancelled()) {
                return null;
            }

            Stop vehicle = new Stop();
            // Ids come from nanoTime, so they differ between runs; routeStationId keeps only the
            // remainder of nanoTime modulo 1000.
            vehicle.id = System.nanoTime();
            vehicle.name = "Vehicle#" + vehicle.id;

            // seqNo runs from 0 to 9 in creation order.
            vehicle.seqNo = i;

            vehicle.routeStationId = System.nanoTime() % 1000;
            vehicle.longitude = 123.0;
            vehicle.latitude = 234.0;

            vehicles.add(vehicle);
        }
        if (!isCancelled()) {
            VehicleTable.insertAll(vehicles);
            DbLoadedPrefs.setVehiclesLoaded(true);
        }
        return null;
    }

    @Override
    public Object call() {
        return generateVehicles();
    }
}
