/*
 * Callback receiving a ResultReceiver's raw result code and bundle.
 */
package com.welvevik.traffic.util;

import android.os.Bundle;

public interface ResultListener {

    void onResult(int resultCode, Bundle resultData);

}
