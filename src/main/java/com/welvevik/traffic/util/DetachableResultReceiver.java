/*
 * ResultReceiver that hands every result to a single ResultListener, logging and discarding it
 * when none is set.
 */
package com.welvevik.traffic.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class DetachableResultReceiver extends ResultReceiver {
    private ResultListener listener;

    protected DetachableResultReceiver() {
        // With a null Handler, results are delivered on the sending thread instead of being posted
        // to a looper.
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        } else {
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "Dropping result on floor for code ", resultCode, ": ",
                    resultData);
        }
    }
}
