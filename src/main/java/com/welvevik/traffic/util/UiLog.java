/*
 * Verbose and error logging shortcuts under the UI module mask.
 */
package com.welvevik.traffic.util;

import android.content.Context;

import java.io.Serializable;

public class UiLog {

    public static void logIntValue(String name, int value) {
        // The value is logged before the name, e.g. 5 count.
        TrafficLog.logVerbose(TrafficLog.MASK_UI, Integer.valueOf(value), name);
    }

    public static void logMessage(String message, Serializable object) {
        // Only the message is logged; the object argument is not used.
        TrafficLog.logVerbose(TrafficLog.MASK_UI, message);
    }

    public static void logError(Context context, String message, TrafficException e) {
        TrafficLog.logException(TrafficLog.MASK_UI, e, message);
    }
}
