package com.welvevik.traffic.ads;

import com.welvevik.traffic.util.TrafficLog;
import com.google.ads.a_2;
import com.google.ads.e;

/**
 * Only logs each ad callback, passing MASK_ADS and the event name; it keeps no state.
 */
public class AdLogListener implements com.google.ads.c {

	@Override
	public void a(a_2 view) {
		TrafficLog.logDebug(TrafficLog.MASK_ADS, "onDismissScreen");
	}

	@Override
	public void a(a_2 view, e err) {
		TrafficLog.logDebug(TrafficLog.MASK_ADS, "onFailedToReceiveAd:", err);
	}

	@Override
	public void b(a_2 view) {
		TrafficLog.logDebug(TrafficLog.MASK_ADS, "onLeaveApplication");
	}

	@Override
	public void c(a_2 view) {
		TrafficLog.logDebug(TrafficLog.MASK_ADS, "onPresentScreen");
	}

	@Override
	public void d(a_2 view) {
		TrafficLog.logDebug(TrafficLog.MASK_ADS, "onReceiveAd");
	}

}
