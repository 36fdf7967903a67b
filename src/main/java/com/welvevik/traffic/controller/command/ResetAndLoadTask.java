/*
 * Runs a ResetDataTask synchronously as its delegate and returns null, adding no work of its own.
 */
package com.welvevik.traffic.controller.command;

import com.welvevik.traffic.util.DelegatingTask;

public class ResetAndLoadTask extends DelegatingTask {

    public Void resetAndLoad() {
        delegate = new ResetDataTask();
        delegate.call();

        return null;
    }

    @Override
    public Object call() {
        return resetAndLoad();
    }
}
