/*
 * Started service that runs commands one at a time on a single background HandlerThread. Static
 * calls pack a task into an intent; onStartCommand, on the main thread, turns an add into a
 * CommandTask stored in pendingTasks plus a message for CommandHandler, or cancels tasks by
 * request or owner id. pendingTasks and currentTask are shared by both threads, and the handler
 * moves a task from the map into currentTask while it runs. Each add or cancel start ends with a
 * message whose handling calls stopSelf with that start id.
 */
package com.welvevik.traffic.controller;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.util.CancellableTask;
import com.welvevik.traffic.util.TrafficLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommandService extends Service {

    private volatile Looper looper;
    private volatile CommandHandler handler;

    /**
     * Request id to CommandTask for tasks queued but not yet taken by the handler; entries leave
     * when the handler takes them or a cancel removes them.
     */
    Map pendingTasks;
    /**
     * Task running on the worker thread, or null between tasks; read by the cancel paths on the
     * main thread.
     */
    CommandTask currentTask;

    /**
     * The status receiver is also the owner, so cancelAllByOwner with that same receiver cancels
     * the request.
     */
    public static String submit(CancellableTask command, ResultReceiver statusReceiver) {
        return submitForOwner(command, statusReceiver, statusReceiver);
    }

    public static String submitForOwner(CancellableTask cancellableTask, ResultReceiver statusReceiver, Object owner) {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);

        String commandRequestId = cancellableTask.getTag();
        String ownerId = null;
        if (owner != null) {
            ownerId = ownerIdOf(owner);
            commandRequestId = new StringBuilder(commandRequestId).append('@').append(ownerId).toString();
        }

        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "commandRequestId= ", commandRequestId);
        final Intent intent = new Intent(TheApplication.getAppContext(), CommandService.class);
        intent.setAction("action.ADD_COMMAND");
        intent.putExtra("extra.COMMAND_REQUEST_ID", commandRequestId);
        intent.putExtra("extra.COMMAND_OWNER_ID", ownerId);
        intent.putExtra("extra.COMMAND", cancellableTask);
        intent.putExtra("extra.COMMAND_STATUS_RECEIVER", statusReceiver);
        // startService returns before onStartCommand has handled the intent, so the returned id
        // may name a task not yet in pendingTasks.
        TheApplication.getAppContext().startService(intent);

        return commandRequestId;
    }

    /**
     * What 1 carries no task; CommandHandler only calls stopSelf for it, and since it queues
     * behind earlier messages the stop is tried after work already queued has run.
     */
    private void sendStopMessage(int startId) {
        final Message msg = handler.obtainMessage(1);
        msg.arg1 = startId;
        handler.sendMessage(msg);
    }

    private void cancelRequest(int startId, String commandRequestId) {
        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "startid=", startId, " commandrequstid=", commandRequestId);
        // Looks first at the running task, then removes a queued match from pendingTasks so the
        // handler later finds nothing and skips it; a running task stays current and only gets
        // cancel().
        CommandTask task = currentTask;

        // search for pending task if current is not this
        if (task == null || !TextUtils.equals(commandRequestId, task.requestId)) {
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "not current");
            task = (CommandTask) pendingTasks.remove(commandRequestId);
        }

        if (task != null) {
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "found! cancel");
            task.cancel();
        }

        // stop request
        sendStopMessage(startId);
    }

    /**
     * Creates and queues a task unless the same request id is running or queued; a duplicate is
     * answered only with a stop message, and the existing task keeps its own receiver.
     */
    private void addCommand(int startId, String ownerId, String requestId, CancellableTask cancellableTask,
            ResultReceiver statusReceiver) {
        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "add command reqid=", requestId, " ownerid=", ownerId);

        CommandTask task = currentTask;

        // search for pending task if current is not this
        if (task == null || !TextUtils.equals(requestId, task.requestId)) {
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "not current");
            task = (CommandTask) pendingTasks.get(requestId);
        }

        if (task == null) {
            // add new command
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "add new");
            final Message msg = handler.obtainMessage(0);
            msg.arg1 = startId;
            msg.obj = requestId;

            task = new CommandTask(this, startId, ownerId, requestId, cancellableTask, statusReceiver);

            // add to pending before sending the message so the handler finds it
            pendingTasks.put(requestId, task);

            // execute command
            handler.sendMessage(msg);
        } else {
            // duplicate command - send finish immediately
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "already executing");
            sendStopMessage(startId);
        }
    }

    /**
     * Reaches only tasks whose owner id matches ownerIdOf(owner), that is the same class and hash
     * code; a null owner sends nothing.
     */
    public static void cancelAllByOwner(Object owner) {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);

        if (owner != null) {
            final String ownerId = ownerIdOf(owner);
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "cancel ownerId = ", ownerId);

            final Intent intent = new Intent(TheApplication.getAppContext(), CommandService.class);
            intent.setAction("action.CANCEL_ALL_COMMANDS_BY_OWNER");
            intent.putExtra("extra.COMMAND_OWNER_ID", ownerId);
            TheApplication.getAppContext().startService(intent);
        }
    }

    /**
     * Joins the class's canonical name and the hash code with '@'; two objects of one class with
     * equal hash codes get the same id and so share cancellation.
     */
    private static String ownerIdOf(Object owner) {
        return owner != null ? new StringBuilder(owner.getClass().getCanonicalName()).append('@')
                .append(owner.hashCode()).toString() : null;
    }

    /**
     * Queued tasks of the owner are removed and cancelled; the running one is cancelled but left
     * as currentTask for the handler to clear.
     */
    private void cancelPendingByOwner(int startId, String ownerId) {
        TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "startid=", startId, " ownerId=", ownerId);

        // we need to copy values because we don't allow to modify the map during
        // iterate over elements of values()
        final ArrayList values = new ArrayList();
        values.addAll(pendingTasks.values());
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            CommandTask task = (CommandTask) iterator.next();
            if (TextUtils.equals(ownerId, task.ownerId)) {
                TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "cancel pending", task.requestId);
                pendingTasks.remove(task.requestId);
                task.cancel();
            }
        }

        // cancel current
        CommandTask task = currentTask;
        if (task != null && TextUtils.equals(ownerId, task.ownerId)) {
            TrafficLog.logDebug(TrafficLog.MASK_CONTROLLER, "cancel current", task.requestId);
            task.cancel();
        }

        // stop request
        sendStopMessage(startId);
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER, this);
        super.onCreate();

        // Synchronized because the main thread adds and cancels entries while the worker thread
        // removes them.
        pendingTasks = Collections.synchronizedMap(new HashMap());

        // The worker is created at background thread priority, and its Java thread priority is
        // then set to 3.
        final HandlerThread workerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.setPriority(3);
        workerThread.start();

        looper = workerThread.getLooper();
        handler = new CommandHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER, this);

        // Quitting the looper discards messages still queued, so tasks left in pendingTasks never
        // run and their receivers get no further state.
        looper.quit();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);

        if (intent != null) {
            if ("action.ADD_COMMAND".equals(intent.getAction())) {
                addCommand(startId, intent.getStringExtra("extra.COMMAND_OWNER_ID"),
                        intent.getStringExtra("extra.COMMAND_REQUEST_ID"),
                        (CancellableTask) intent.getSerializableExtra("extra.COMMAND"),
                        (ResultReceiver) intent.getParcelableExtra("extra.COMMAND_STATUS_RECEIVER"));
            } else if ("action.CANCEL_COMMAND".equals(intent.getAction())) {
                cancelRequest(startId, intent.getStringExtra("extra.COMMAND_REQUEST_ID"));
            } else if ("action.CANCEL_ALL_COMMANDS_BY_OWNER".equals(intent.getAction())) {
                cancelPendingByOwner(startId, intent.getStringExtra("extra.COMMAND_OWNER_ID"));
            }
        }

        // START_NOT_STICKY means the system does not recreate the service for these starts if the
        // process is killed, so queued commands are lost.
        return START_NOT_STICKY;
    }
}
