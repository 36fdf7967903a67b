/*
 * Runs queued work on the service's worker thread: a message with what 0 executes the pending task
 * named by msg.obj, and every message then ends its start through stopSelf(arg1).
 */
package com.welvevik.traffic.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvevik.traffic.util.TrafficLog;

final class CommandHandler extends Handler {

    final CommandService service;

    public CommandHandler(CommandService service, Looper looper) {
        super(looper);

        this.service = service;
    }

    public void handleMessage(Message msg) {
        int startId = msg.arg1;

        if (msg.what == 0) {
            String requestId = (String) msg.obj;
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "handleMSG reqid=", requestId);

            CommandTask task = (CommandTask) service.pendingTasks.get(requestId);
            // The task becomes current before it leaves pendingTasks, so a cancel that checks both
            // places can find it at each step; a null task means a cancel already removed it.
            service.currentTask = task;
            service.pendingTasks.remove(requestId);

            if (task != null) {
                task.execute();
            }
            service.currentTask = null;
        }

        // stopSelf(startId) stops the service only when startId is its latest start, so it keeps
        // running while later requests are still queued.
        service.stopSelf(startId);
    }
}
