/*
 * Static geographic helpers: conversion between spherical Mercator meters (radius 6378137 m) and
 * degrees, bounding ranges around a Location, dp-to-pixel scaling, station name localization from
 * resource arrays and reverse geocoding. A static initializer reads screen density from the
 * application context once at class load; invalid Mercator inputs are logged and yield 0.
 */
package com.welvevik.traffic.util;

import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.DisplayMetrics;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class GeoUtils {

    private static MessageDigest digest = null;

    private static boolean noDensityScaling = true;
    private static Field densityDpiField = null;
    private static Field densityMediumField = null;
    static {
        try {
            densityDpiField = DisplayMetrics.class.getField("densityDpi");
            densityMediumField = DisplayMetrics.class.getField("DENSITY_MEDIUM");
        } catch (NoSuchFieldException e) {
        }
        if (densityDpiField != null) {
            DisplayMetrics metrics = TheApplication.getAppContext().getResources().getDisplayMetrics();
            try {
                int densityDpi = densityDpiField.getInt(metrics);
                // DENSITY_MEDIUM is static, so the metrics argument is ignored; scaling is skipped
                // only when the device density equals medium.
                int densityMedium = densityMediumField.getInt(metrics);
                noDensityScaling = (densityDpi == densityMedium);
            } catch (Exception e) {
                noDensityScaling = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed at class load from the default locale's country code; later locale changes are not
     * seen.
     */
    public static final boolean isRussianLocale = Locale.getDefault().getCountry().equalsIgnoreCase("ru");

    public static double getGeoLatitude(double mercatorY) {
        double result = 0;
        // Magnitudes below 90 or above 20037508.3427892 (π·6378137, the projection's half width)
        // are logged and give 0.
        if ((Math.abs(mercatorY) < 90) || (Math.abs(mercatorY) > 20037508.3427892)) {
            TrafficLog.logError(TrafficLog.MASK_PARSER, "getGeoLatitude wrong argument");
        } else {
            double tmpY = mercatorY / 6378137;
            // Inverse Mercator, latitude = π/2 − 2·atan(e^(−y/R)) in degrees: y = 6378137 gives
            // π/2 − 2·atan(0.3679) ≈ 0.8658 rad ≈ 49.61°.
            result = (Math.PI / 2 - (2 * Math.atan(Math.exp(-1 * tmpY)))) * (180 / Math.PI);
        }
        return result;
    }

    public static double getGeoLongitude(double mercatorX) {
        double result = 0;
        if ((Math.abs(mercatorX) < 180) || (Math.abs(mercatorX) > 20037508.3427892)) {
            TrafficLog.logError(TrafficLog.MASK_PARSER, "getGeoLongitude wrong argument");
        } else {
            double tmpX = mercatorX / 6378137;
            result = tmpX * (180 / Math.PI);
            // Wraps into [−180, 180): x = π·6378137 gives 180, and 180 − floor(360/360)·360 =
            // −180.
            result = result - Math.floor((result + 180) / 360) * 360;
        }
        return result;
    }

    public static int dpToPixels(int dp) {
        int px = dp;
        // Zero is returned unchanged; the +0.5 rounds to nearest, e.g. 3 dp at density 1.5 gives
        // (int)(4.5 + 0.5) = 5 px.
        if (dp != 0 && !noDensityScaling) {
            float scale = TheApplication.getAppContext().getResources().getDisplayMetrics().density;
            px = (int) (dp * scale + 0.5f);
        }
        return px;
    }

    public static GeoPoint toGeoPoint(double lat, double lon) {
        // Scales degrees to integer microdegrees, truncating toward zero: 12.25 becomes 12250000.
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }

    /**
     * Translate transfer station name to current locale
     */
    public static String translateTransferStation(String stationName, int lineId) {
        // Only line ids 1 to 5 have name tables; any other id returns the name unchanged.
        switch (lineId) {
        case 1:
            stationName = findLocalizedName(stationName, R.array.subway_transfer_stations_line1,
                    R.array.subway_remote_transfer_stations_line1);
            break;
        case 2:
            stationName = findLocalizedName(stationName, R.array.subway_transfer_stations_line2,
                    R.array.subway_remote_transfer_stations_line2);
            break;
        case 3:
            stationName = findLocalizedName(stationName, R.array.subway_transfer_stations_line3,
                    R.array.subway_remote_transfer_stations_line3);
            break;
        case 4:
            stationName = findLocalizedName(stationName, R.array.subway_transfer_stations_line4,
                    R.array.subway_remote_transfer_stations_line4);
            break;
        case 5:
            stationName = findLocalizedName(stationName, R.array.subway_transfer_stations_line5,
                    R.array.subway_remote_transfer_stations_line5);
            break;
        }

        return stationName;
    }

    private static String findLocalizedName(String remoteName, int localizedId, int remoteId) {
        Resources resources = TheApplication.getAppContext().getResources();
        String[] localizedNames = resources.getStringArray(localizedId);
        String[] remoteNames = resources.getStringArray(remoteId);

        // The two arrays are parallel: a match at index i in the remote array returns the
        // localized name at the same i, and no match returns the input.
        for (int i = 0; i < remoteNames.length; i++) {
            if (remoteName.equals(remoteNames[i])) {
                remoteName = localizedNames[i];
                break;
            }
        }

        return remoteName;
    }

    /**
     * Calculates latitude range inside the square around center of reference
     * location with side length = 2 * diagonalDistanceInM. Reference latitude
     * is in degrees, diagonalDistance is in meters
     */
    public static double[] getLatitudeRange(Location referenceLocation, double diagonalDistanceInM) {
        // Distance becomes an angle as meters / 6378137 radians, then degrees: 1000 m gives about
        // 0.008983°, applied below and above the reference latitude.
        final double[] latitudeRange = { referenceLocation.getLatitude() - diagonalDistanceInM / 6378137
                * ((180 / Math.PI)), referenceLocation.getLatitude() + diagonalDistanceInM / 6378137 * ((180 / Math.PI)) };
        return latitudeRange;
    }

    /**
     * Calculates longitude range inside the square around center of reference
     * location with side length = 2 * diagonalDistanceInM. Reference latitude
     * is in degrees, diagonalDistance is in meters
     */
    public static double[] getLongitudeRange(Location referenceLocation, double diagonalDistanceInM) {
        // Uses 110.572833 km per degree scaled by cos(latitude): 1000 m at 60° gives 1 /
        // (110.572833·0.5) ≈ 0.01809°; the delta grows without bound toward the poles.
        final double longitudeDelta = (diagonalDistanceInM / 1000) / (110.572833d * Math.cos(Math.toRadians(referenceLocation.getLatitude())));
        final double[] longitudeRange = { referenceLocation.getLongitude() - longitudeDelta,
                referenceLocation.getLongitude() + longitudeDelta };
        return longitudeRange;
    }

    public static double getMercatorX(double deltaLongitude) {
        if (Math.abs(deltaLongitude) > 180) {
            TrafficLog.logError(TrafficLog.MASK_PARSER, "getMercatorX wrong argument");
            return 0;
        }
        // Degrees to meters along the equator; a magnitude above 180 is logged and gives 0.
        return Math.PI / 180 * deltaLongitude * 6378137;
    }

    public static double getMercatorY(double deltaLatitude) {
        if (Math.abs(deltaLatitude) > 90) {
            TrafficLog.logError(TrafficLog.MASK_PARSER, "getMercatorY wrong argument");
            return 0;
        }
        deltaLatitude = Math.PI / 180 * deltaLatitude;
        // Forward Mercator y = R/2·ln((1+sin φ)/(1−sin φ)): 45° gives R/2·ln(5.8284) ≈ 5621521 m;
        // at exactly ±90 the denominator is zero and the result is infinite.
        deltaLatitude = Math.log((1 + Math.sin(deltaLatitude)) / (1 - Math.sin(deltaLatitude))) * 6378137 / 2;
        return deltaLatitude;
    }

    public static String reverseGeocode(double lat, double lng) {
        Geocoder coder = new Geocoder(TheApplication.getAppContext());
        List<Address> addresses;
        try {
            // Geocoder lookups are synchronous, so the calling thread waits for the result.
            addresses = coder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                String address = addresses.get(0).getAddressLine(0);
                if (address != null) {
                    return address.trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The empty string covers no result, a null first line and an IOException.
        return "";
    }

}
