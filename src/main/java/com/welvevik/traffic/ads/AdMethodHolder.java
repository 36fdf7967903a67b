/*
 * Looks up AdViewFactory.a(Activity, ViewGroup) by reflection once and shares the resulting Method
 * through a lazily created singleton. getAdMethod() returns null when the lookup failed, so
 * callers must check before invoking it.
 */
package com.welvevik.traffic.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.welvevik.traffic.util.TrafficLog;

import java.lang.reflect.Method;

public class AdMethodHolder {
	private static volatile AdMethodHolder instance;

	private Method adMethod;

	private AdMethodHolder() {
		try {
			adMethod = AdViewFactory.class.getMethod("a", Activity.class, ViewGroup.class);
		} catch (SecurityException e) {
			TrafficLog.logException(TrafficLog.MASK_ADS, e);
			adMethod = null;
		} catch (NoSuchMethodException e) {
			TrafficLog.logException(TrafficLog.MASK_ADS, e);
			adMethod = null;
		}
	}

	/**
	 * synchronized keeps two threads from building separate instances.
	 */
	public static synchronized AdMethodHolder getInstance() {
		if (instance == null) {
			instance = new AdMethodHolder();
		}
		return instance;
	}
	
	public Method getAdMethod() {
		return adMethod;
	}
}
