package com.welvevik.traffic.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FixedDialogFragment;

import com.welvevik.traffic.util.CommandResultListener;
import com.welvevik.traffic.util.DetachableCommandResultReceiver;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.UiLog;

import java.io.Serializable;

/**
 * Dialog base that sends command results to this fragment through a receiver it builds itself. It
 * stops being the receiver's listener in r().
 */
public class BaseDialogFragment extends FixedDialogFragment implements CommandResultListener {

    protected DetachableCommandResultReceiver resultReceiver;

    protected int paramX;
    protected int paramY;

    protected Refreshable cancelListener;

    public BaseDialogFragment() {
        a(1, 0);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Missing PARAM_X or PARAM_Y read back as 0. If args is null this throws.
        Bundle args = g();
        paramX = args.getInt("PARAM_X");
        paramY = args.getInt("PARAM_Y");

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

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.refresh();
        }
    }

    @Override
    public void r() {
        // The listener is detached before super.r() runs. Nulling the field makes any repeat call
        // skip this block.
        if (resultReceiver != null) {
            resultReceiver.detach();
            resultReceiver = null;
        }

        super.r();
    }
}
