package com.welvevik.traffic.location;

import android.location.LocationManager;
import android.os.Build;
import android.text.format.DateUtils;

/**
 * Shared defaults and flags for location code. The fields are static and non-final, so any code
 * can change them at runtime.
 */
public class LocationConstants
{
    /*
     * Default values we use here
     */
    // 150 meters is the default distance
    public static int maxDistance = 150;
    // 75 meters is the default distance
    public static int minDistance = maxDistance / 2;
    // 15 minutes is the default update interval
    public static long defaultUpdateInterval = 15 * 60 * 1000;

    /**
     * Starts at minDistance (150 / 2 = 75 m) and 15 * 60 * 1000 = 900000 ms.
     */
    public static int currentDistance = minDistance;
    public static long currentUpdateInterval = defaultUpdateInterval;

    // Whether automatic updates are enabled
    public static boolean updatesEnabled = true;

    // Flag to see if debugging is enabled
    public static boolean debugEnabled = false;

    // Number of milliseconds in a day (1000 * 60 * 60 * 24)
    public static long staleLocationAge = DateUtils.DAY_IN_MILLIS;

    /**
     * Senders and receivers must use these exact action strings to meet.
     */
    public static String providerDisabledAction = "com.welvevik.traffic.active_location_update_provider_disabled";

    public static String locationChangedAction = "com.welvevik.traffic.active_location_changed";

    // Boolean indicating whether we have Ginger Bread or later
    public static boolean isGingerbreadOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    // Boolean indicating whether we have Honeycomb or later
    public static boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // Boolean indicating whether we have Froyo or later
    public static boolean isFroyoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

    // Boolean indicating whether we have Eclair or later
    public static boolean isEclairOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;

    // Location extra name which we use
    public static String locationExtra = LocationManager.KEY_LOCATION_CHANGED;
}
