/*
 * Repopulates the database by inserting into the provider's populate URI and marks routes as
 * loaded. Then, only if vehicles are not yet flagged as loaded, it runs GenerateVehiclesTask in
 * the same thread as its delegate.
 */
package com.welvevik.traffic.controller.command;

import android.content.ContentResolver;

import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.db.DataProvider;
import com.welvevik.traffic.util.DelegatingTask;
import com.welvevik.traffic.util.TrafficLog;

public class ResetDataTask extends DelegatingTask {

    public Void resetData() {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);

        ContentResolver resolver = TheApplication.getAppContext().getContentResolver();
        resolver.insert(DataProvider.populateDatabaseUri, null);

        // The routes flag is set once insert returns, whatever insert returned.
        DbLoadedPrefs.setRoutesLoaded(true);
        if (!DbLoadedPrefs.isVehiclesLoaded()) {
            delegate = new GenerateVehiclesTask();
            delegate.call();
        }

        return null;
    }

    @Override
    public Object call() {
        return resetData();
    }
}
