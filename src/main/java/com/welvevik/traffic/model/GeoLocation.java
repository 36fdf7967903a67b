/*
 * Mutable, serializable latitude/longitude pair that converts itself to a map GeoPoint through
 * GeoUtils.
 */
package com.welvevik.traffic.model;

import com.welvevik.traffic.util.GeoUtils;
import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class GeoLocation implements Serializable {

	public double latitude;
	public double longitude;
	
	public GeoPoint toGeoPoint() {
		return GeoUtils.toGeoPoint(latitude, longitude);
	}
	
}
