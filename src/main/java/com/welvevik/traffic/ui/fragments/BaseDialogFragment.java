package com.welvevik.traffic.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.welvevik.traffic.util.CommandResultListener;
import com.welvevik.traffic.util.DetachableCommandResultReceiver;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.UiLog;

import java.io.Serializable;

/**
 * Dialog base that sends command results to this fragment through a receiver it builds itself. It
 * stops being the receiver's listener in onDestroy().
 */
public class BaseDialogFragment extends DialogFragment implements CommandResultListener {

    protected DetachableCommandResultReceiver resultReceiver;

    protected int paramX;
    protected int paramY;

    protected Refreshable cancelListener;

    public BaseDialogFragment() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing PARAM_X or PARAM_Y read back as 0. If args is null this throws.
        Bundle args = getArguments();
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
        UiLog.logError(getActivity(), requestTag, exception);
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
    public void onDestroy() {
        // The listener is detached before super.onDestroy() runs. Nulling the field makes any repeat call
        // skip this block.
        if (resultReceiver != null) {
            resultReceiver.detach();
            resultReceiver = null;
        }

        super.onDestroy();
    }
}
