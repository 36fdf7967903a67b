package com.welvevik.traffic.ads;

import com.welvevik.traffic.util.TrafficLog;
import com.google.ads.a_2;
import com.google.ads.e;

/**
 * Only logs each ad callback, passing 2048 and the event name; it keeps no state.
 */
public class AdLogListener implements com.google.ads.c {

	@Override
	public void a(a_2 view) {
		TrafficLog.logDebug(2048, "onDismissScreen");
	}

	@Override
	public void a(a_2 view, e err) {
		TrafficLog.logDebug(2048, "onFailedToReceiveAd:", err);
	}

	@Override
	public void b(a_2 view) {
		TrafficLog.logDebug(2048, "onLeaveApplication");
	}

	@Override
	public void c(a_2 view) {
		TrafficLog.logDebug(2048, "onPresentScreen");
	}

	@Override
	public void d(a_2 view) {
		TrafficLog.logDebug(2048, "onReceiveAd");
	}

}
