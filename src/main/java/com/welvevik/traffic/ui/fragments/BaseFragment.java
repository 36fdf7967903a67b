/*
 * Base for the app's fragments, which logs each lifecycle callback through TrafficLog under the UI
 * mask and routes command results back to the fragment. onCreate builds a
 * DetachableCommandResultReceiver on a Handler and attaches this fragment as its listener, and
 * onDestroy detaches it again, so results reach the fragment only between those two calls. The
 * progress, error and success callbacks only log through UiLog; JourneyListFragment overrides the
 * error and success callbacks for its own request. initLoader and restartLoader check isActive()
 * first, so loader calls on a fragment that is not added, or is detached, are dropped with a log
 * line and never reach the LoaderManager.
 */
package com.welvevik.traffic.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.welvevik.traffic.util.CommandResultListener;
import com.welvevik.traffic.util.DetachableCommandResultReceiver;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;
import com.welvevik.traffic.util.UiLog;

import java.io.Serializable;

public class BaseFragment extends Fragment implements CommandResultListener {

    /**
     * Built in onCreate and null before it runs; subclasses hand it to command launches as the
     * reply target, as JourneyListFragment does with CommandLauncher.startRoute.
     */
    protected DetachableCommandResultReceiver resultReceiver;

    /**
     * Guarded by isActive(). When the check fails, getLoaderManager() is never touched; the call is dropped and
     * only logged.
     */
    protected void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callback) {
        if (isActive()) {
            getLoaderManager().initLoader(id, args, callback);
        } else {
            TrafficLog.logDebug(TrafficLog.MASK_UI, "fragment ", this, " detached! initLoader() ignored");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onCreate");
        super.onCreate(savedInstanceState);

        // The Handler is created on the thread running onCreate, so it is tied to that thread's
        // looper.
        resultReceiver = new DetachableCommandResultReceiver(new Handler());
        // Subclasses must call super.onCreate before they use resultReceiver. JourneyListFragment
        // reads it in onActivityCreated, which runs after onCreate.
        resultReceiver.attach(this);
    }

    @Override
    public void onProgress(String requestTag, int total) {
        UiLog.logIntValue(requestTag, total);
    }

    @Override
    public void onError(String requestTag, TrafficException exception) {
        // getActivity() returns null when the fragment is not attached, and that value is passed
        // on to UiLog unchanged.
        UiLog.logError(getActivity(), requestTag, exception);
    }

    @Override
    public void onSuccess(String requestTag, Serializable result) {
        UiLog.logMessage(requestTag, result);
    }


    /**
     * True only when isAdded() is true and isDetached() is false. Both values are logged as ADDED and DETACHED on
     * every call.
     */
    protected boolean isActive() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " ADDED=" + isAdded() + " DETACHED=" + isDetached());
        // Example: after the fragment is removed, isAdded() is false, so this returns false and
        // initLoader and restartLoader skip the LoaderManager.
        return isAdded() && !isDetached();
    }

    @Override
    public void onDetach() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onDetach");
        super.onDetach();
    }

    /**
     * Same guard as initLoader, but this calls LoaderManager.restartLoader.
     */
    protected void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callback) {
        if (isActive()) {
            getLoaderManager().restartLoader(id, args, callback);
        } else {
            TrafficLog.logDebug(TrafficLog.MASK_UI, "fragment ", this, " detached! restartLoader() ignored");
        }
    }

    @Override
    public void onStart() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT " + this + " onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onStop");
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        TrafficLog.logDebug(TrafficLog.MASK_UI, " FRAGMENT ", this, " onDestroy");

        // The receiver is detached before super.onDestroy(), but the field keeps its reference afterwards.
        if (resultReceiver != null) {
            resultReceiver.detach();
        }

        super.onDestroy();
    }

}
