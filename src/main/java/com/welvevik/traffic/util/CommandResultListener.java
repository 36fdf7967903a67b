/*
 * Callbacks for a command's progress percentage, success payload or error, each keyed by request
 * id.
 */
package com.welvevik.traffic.util;

import java.io.Serializable;

public interface CommandResultListener {

	void onSuccess(String requestId, Serializable data);

	void onProgress(String requestId, int percentage);

	void onError(String requestId, TrafficException error);

}
