/*
 * Wraps one submitted command with its ids and receiver, runs it on the worker thread and reports
 * state changes to the receiver in a Bundle keyed by the request id. CommandHandler calls execute,
 * while cancel can come from the main thread at any time, so state is volatile and both paths
 * check it. A task starts pending, moves to executing, and ends finished, error or cancelled.
 */
package com.welvevik.traffic.controller;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.welvevik.traffic.util.CancellableTask;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.Serializable;

// state values: 0 finished, 1 executing, 2 cancelled, 3 error, 4 pending
class CommandTask {

    final CommandService service;
    public final String requestId;
    public final String ownerId;
    public final int startId;
    public final CancellableTask command;
    public final ResultReceiver receiver;
    /**
     * Written by execute on the worker thread and by cancel on the main thread.
     */
    public volatile int state;

    public CommandTask(CommandService service, int startId, String ownerId, String requestId, CancellableTask command,
            ResultReceiver receiver) {
        this.service = service;
        this.state = 4;

        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);
        this.startId = startId;
        this.ownerId = ownerId;
        this.requestId = requestId;
        this.command = command;
        this.receiver = receiver;
    }

    public void execute() {
        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "execute reqId=", requestId, " startId=", startId);
        final Bundle result = new Bundle();
        long tsStart = System.currentTimeMillis();

        result.putString("extra.COMMAND_REQUEST_ID", requestId);
        TrafficException e = null;

        state = 1;

        Object outcome;
        try {
            if (receiver != null) {
                // The receiver first hears state 1 with only the request id in the bundle.
                receiver.send(state, result);
            }

            outcome = command.call();
            // A null or non-serializable result adds nothing, so the receiver sees success with no
            // result extra.
            if (outcome instanceof java.io.Serializable) {
                result.putSerializable("extra.COMMAND_RESULT_SUCCESS", (Serializable) outcome);
            }
        } catch (TrafficException te) {
            e = te;
        } catch (Throwable t) {
            // Any other throwable is wrapped so every failure reaches the receiver as a
            // TrafficException.
            e = new TrafficException(t);
        } finally {
            try {
                // Cancellation wins over both error and success: if cancel() ran or the command
                // reports itself cancelled, the final state is 2 even when call() returned or
                // threw.
                if (state != 2 && command.isCancelled()) {
                    state = 2;
                }
                if (state == 2) {
                    // nop
                } else if (e != null) {
                    state = 3;
                    TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e);
                    if (e.getWrapped() != null) {
                        TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e.getWrapped());
                    }
                    result.putSerializable("extra.COMMAND_RESULT_ERROR", e);
                } else {
                    state = 0;
                }
            } catch (Throwable t) {
                TrafficLog.logException(TrafficLog.MASK_CONTROLLER, t);
            }

            try {
                // Sent inside its own try so a failing receiver cannot escape execute; a command
                // returning a String, for example, ends as state 0 with the request id and that
                // String in the bundle.
                if (receiver != null) {
                    receiver.send(state, result);
                }
            } catch (Throwable t) {
                TrafficLog.logException(TrafficLog.MASK_CONTROLLER, t);
            }

            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "[TIME] COMMAND (ms): ", System.currentTimeMillis() - tsStart);
        }
    }

    public void cancel() {
        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "cancel reqId=", requestId, " startId=", startId);
        // Only pending (4) or executing (1) tasks can be cancelled; a second cancel, or one after
        // the end, does nothing and sends nothing.
        if (state != 1 && state != 4) {
            return;
        }

        state = 2;

        if (command != null && !command.isCancelled()) {
            command.cancel();
        }

        if (receiver != null) {
            try {
                final Bundle reply = new Bundle();
                reply.putString("extra.COMMAND_REQUEST_ID", requestId);
                // A running task cancelled here sends state 2 again from execute's finally block,
                // so its receiver can see that state twice.
                receiver.send(state, reply);
            } catch (Throwable e) {
                TrafficLog.logException(TrafficLog.MASK_CONTROLLER, e);
            }
        }
    }
}
