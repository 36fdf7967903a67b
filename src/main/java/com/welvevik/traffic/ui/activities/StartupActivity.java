/*
 * First screen of the app: when vehicle data are marked loaded it opens the home screen at once
 * and finishes, otherwise it shows a startup layout and starts a reset-and-load command, keeping
 * its request key. Callbacks are matched by that key: success opens the home screen, an error goes
 * to the base handler and then closes this screen, and other keys go to the base handlers.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.controller.CommandLauncher;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.Serializable;

public class StartupActivity extends BaseActivity {
    private String requestKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        if (DbLoadedPrefs.isVehiclesLoaded()) {
            launchNextScreen();
        }
        else {
            setContentView(R.layout.activity_startup);

            requestKey = CommandLauncher.startResetAndLoad(resultReceiver);
        }
    }

    private void launchNextScreen() {
        // Intents.homeIntent may give null, in which case nothing starts and the activity only
        // finishes.
        Intent intent = Intents.homeIntent();
        if (intent != null) {
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onSuccess(String requestKey, Serializable result) {

        // TextUtils.equals also treats two null keys as equal.
        if (TextUtils.equals(requestKey, this.requestKey)) {
            launchNextScreen();
        }
        else {
            super.onSuccess(requestKey, result);
        }
    }

    @Override
    public void onError(String requestKey, TrafficException e) {
        if (TextUtils.equals(requestKey, this.requestKey)) {
            super.onError(requestKey, e);
            finish();
        }
        else {
            super.onError(requestKey, e);
        }
    }
}
