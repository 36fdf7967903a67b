/*
 * Persists whether each local data set (routes, stations, vehicles, station schedule, route
 * stations) has been loaded, as boolean flags in the app's default SharedPreferences. Each setter
 * writes one key with commit() and each getter reads the same key, defaulting to false when it was
 * never written. Every method takes its context from TheApplication.getAppContext(), so it is
 * usable only after TheApplication.onCreate has run.
 */
package com.welvevik.traffic;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class DbLoadedPrefs {

	/**
	 * commit() writes the change to storage synchronously on the calling thread before returning.
	 */
	public static void setRoutesLoaded(boolean loaded) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		Editor edit = prefs.edit();
		edit.putBoolean("db_routes_loaded", loaded);
		edit.commit();
	}

	/**
	 * A missing key reads as false, so a fresh install reports routes as not loaded until
	 * setRoutesLoaded(true) runs.
	 */
	public static boolean isRoutesLoaded() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		return prefs.getBoolean("db_routes_loaded", false);
	}
	
	public static void setStationsLoaded(boolean loaded) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		Editor edit = prefs.edit();
		edit.putBoolean("db_stations_loaded", loaded);
		edit.commit();
	}

	public static boolean isStationsLoaded() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		return prefs.getBoolean("db_stations_loaded", false);
	}

	public static void setVehiclesLoaded(boolean loaded) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		Editor edit = prefs.edit();
		edit.putBoolean("db_vehicles_loaded", loaded);
		edit.commit();
	}

	public static boolean isVehiclesLoaded() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		return prefs.getBoolean("db_vehicles_loaded", false);
	}

	public static void setStationsScheduleLoaded(boolean loaded) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		Editor edit = prefs.edit();
		edit.putBoolean("db_stations_schedule_loaded", loaded);
		edit.commit();
	}

	/**
	 * This getter and setRouteStationsLoaded share the key db_route_stations_loaded; if either
	 * string changed alone, the flag would always read false.
	 */
	public static boolean isRouteStationsLoaded() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		return prefs.getBoolean("db_route_stations_loaded", false);
	}

	public static void setRouteStationsLoaded(boolean loaded) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
		Editor edit = prefs.edit();
		edit.putBoolean("db_route_stations_loaded", loaded);
		edit.commit();
	}
}
