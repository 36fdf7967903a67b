/*
 * Keeps app-wide state in static fields: the application context, the SDK level and whether the
 * device has an extra-large screen, all filled in onCreate. The other lifecycle callbacks only log
 * and delegate to the superclass.
 */
package com.welvevik.traffic;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.welvevik.traffic.util.TrafficLog;

import java.lang.reflect.Field;

public class TheApplication extends Application {

	/**
	 * Null until onCreate runs, so static helpers that call getAppContext() earlier get null.
	 */
	private static Context s_appContext = null;
	private static int s_sdkVersion = -1;

	public static boolean isTablet = false;
	
	public static Context getAppContext() {
		return s_appContext;
	}
	
	/**
	 * Reads SDK_INT by reflection and, if that lookup fails, parses the string SDK field; -1 means
	 * both attempts failed.
	 */
	private static int readSdkVersion() {
		int version = -1;
		
		try {
			Field field = Build.VERSION.class.getField("SDK_INT");
			version = field.getInt(null);
		} catch (Exception e) {
			// fall back to the older string field
			try {
				Field field = Build.VERSION.class.getField("SDK");
				String sdkString = (String) field.get(null);
				version = Integer.parseInt(sdkString);
			} catch (Exception e2) {
				// version stays -1
			}
		}
		return version;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);
		super.onCreate();
		
		TheApplication.s_appContext = getApplicationContext();
		
		Resources res = s_appContext.getResources();
		s_sdkVersion = readSdkVersion();
		// Only the XLARGE size bucket counts as a tablet; a LARGE screenLayout yields false.
		isTablet = (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public void onLowMemory() {
		TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		TrafficLog.logVerbose(TrafficLog.MASK_CONTROLLER);
		super.onTerminate();
	}

}
