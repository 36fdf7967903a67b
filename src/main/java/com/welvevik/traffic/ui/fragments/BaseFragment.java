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

/**
 * Base for the app's fragments. It owns a result receiver that forwards command progress, errors
 * and results to the listener methods below, which only log them. Subclasses override these and
 * call super for tags they do not handle.
 */
public class BaseFragment extends Fragment implements CommandResultListener {

    protected DetachableCommandResultReceiver resultReceiver;

    /**
     * Guarded by isActive(). When the check fails, n() is never touched; the call is dropped and
     * only logged.
     */
    protected void initLoader2(int id, Bundle args, LoaderManager.LoaderCallbacks callback) {
        if (isActive()) {
            n().a(id, args, callback);
        } else {
            TrafficLog.debug(32, "fragment ", this, " detached! initLoader() ignored");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        TrafficLog.debug(32, " FRAGMENT ", this, " onAttach");
        super.onAttach(activity);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        TrafficLog.debug(32, " FRAGMENT ", this, " onCreate");
        super.a(savedInstanceState);

        resultReceiver = new DetachableCommandResultReceiver(new Handler());
        resultReceiver.attach(this);
    }

    @Override
    public void onProgress(String requestTag, int total) {
        UiLog.logIntValue(requestTag, total);
    }

    @Override
    public void onError(String requestTag, TrafficException exception) {
        UiLog.logError(h(), requestTag, exception);
    }

    @Override
    public void onSuccess(String requestTag, Serializable result) {
        UiLog.logMessage(requestTag, result);
    }


    /**
     * True only when k() is true and l() is false. Both values are logged as ADDED and DETACHED on
     * every call.
     */
    protected boolean isActive() {
        TrafficLog.debug(32, " FRAGMENT ", this, " ADDED=" + k() + " DETACHED=" + l());
        return k() && !l();
    }

    @Override
    public void b() {
        TrafficLog.debug(32, " FRAGMENT ", this, " onDetach");
        super.b();
    }

    /**
     * Same guard as initLoader2, but this calls n().b instead of n().a.
     */
    protected void restartLoader2(int id, Bundle args, LoaderManager.LoaderCallbacks callback) {
        if (isActive()) {
            n().b(id, args, callback);
        } else {
            TrafficLog.debug(32, "fragment ", this, " detached! restartLoader() ignored");
        }
    }

    @Override
    public void c() {
        TrafficLog.debug(32, " FRAGMENT " + this + " onStart");
        super.c();
    }

    @Override
    public void d() {
        TrafficLog.debug(32, " FRAGMENT ", this, " onStop");
        super.d();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void p() {
        TrafficLog.debug(32, " FRAGMENT ", this, " onResume");
        super.p();
    }

    @Override
    public void q() {
        TrafficLog.debug(32, " FRAGMENT ", this, " onPause");
        super.q();
    }

    @Override
    public void r() {
        TrafficLog.debug(32, " FRAGMENT ", this, " onDestroy");

        // The receiver is detached before super.r(), but the field keeps its reference afterwards.
        if (resultReceiver != null) {
            resultReceiver.detach();
        }

        super.r();
    }

}
