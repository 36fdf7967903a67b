/*
 * Static entry points that wrap each request in its task object, submit it to CommandService and
 * return the request id.
 */
package com.welvevik.traffic.controller;

import android.os.ResultReceiver;

import com.welvevik.traffic.controller.command.ArrivalsTask;
import com.welvevik.traffic.controller.command.ResetAndLoadTask;
import com.welvevik.traffic.controller.command.ResetDataTask;
import com.welvevik.traffic.controller.command.RouteTask;

public class CommandLauncher {

    /**
     * The receiver doubles as the owner, so the request id is the task tag plus the receiver's
     * owner id; a second request with the same tag from the same receiver, while the first is
     * queued or running, is dropped.
     */
    public static String startArrivals(long stopId, ResultReceiver receiver) {
        return CommandService.submit(new ArrivalsTask(stopId), receiver);
    }

    public static String startResetData(ResultReceiver receiver) {
        return CommandService.submit(new ResetDataTask(), receiver);
    }

    public static String startRoute(ResultReceiver receiver, double startLat, double startLon, double finishLat, double finishLon) {
        return CommandService.submit(new RouteTask(startLat, startLon, finishLat, finishLon), receiver);
    }

    public static String startResetAndLoad(ResultReceiver receiver) {
        return CommandService.submit(new ResetAndLoadTask(), receiver);
    }
}
