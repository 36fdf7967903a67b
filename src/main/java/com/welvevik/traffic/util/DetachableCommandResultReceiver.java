/*
 * ResultReceiver that turns result bundles into CommandResultListener callbacks while a listener
 * is attached; detaching drops later results and asks CommandService to cancel the commands owned
 * by this receiver.
 */
package com.welvevik.traffic.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.welvevik.traffic.controller.CommandService;

import java.lang.ref.WeakReference;

public class DetachableCommandResultReceiver extends ResultReceiver {

	/**
	 * Weak, so an attached listener can be collected without detach; its results are then logged
	 * and dropped.
	 */
	private WeakReference listenerRef;

	@SuppressWarnings("unchecked")
	public void attach(CommandResultListener listener) {
		listenerRef = new WeakReference(listener);
	}

	public void detach() {
		// Must follow attach: listenerRef is null before attach and after a previous detach, and
		// clear() would then throw.
		listenerRef.clear();
		listenerRef = null;

		CommandService.cancelAllByOwner(this);
	}

	public DetachableCommandResultReceiver(Handler handler) {
		super(handler);
	}

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        CommandResultListener listener = (CommandResultListener)((listenerRef != null) ? listenerRef.get() : null);

        long t = System.currentTimeMillis();

        String reqId = resultData.getString("extra.COMMAND_REQUEST_ID");

        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "onReceiveResult code=", resultCode, " req=", reqId);

        if (listener != null) {
        	// Result codes: 1 carries a progress percentage (0 if absent), 0 a success payload, 3
        	// a TrafficException; any other code is ignored.
        	switch(resultCode) {
        	case 1:
        		listener.onProgress(reqId, resultData.getInt("extra.COMMAND_PROGRESS", 0));
        		break;
        	case 0:
        		listener.onSuccess(reqId, resultData.getSerializable("extra.COMMAND_RESULT_SUCCESS"));
        		break;
        	case 3:
        		listener.onError(reqId, (TrafficException) resultData.getSerializable("extra.COMMAND_RESULT_ERROR"));
        		break;
        	}
        } else {
        	TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "dropped ", reqId, " code ", resultCode);
        }

        long elapsed = System.currentTimeMillis() - t;

        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "delivered ", reqId, " code ", resultCode, " (", elapsed, "ms)");
    }
}
