/*
 * Parcelable station record with a distance, ordered nearest first when sorted.
 */
package com.welvevik.traffic.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NearestStation implements Parcelable, Comparable {

	public String stationName;
	public long stationId;
	public float distance;
	public double latitude;
	public double longitude;

	public NearestStation() {
	}

	public NearestStation(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Orders by distance, nearer first.
	 */
	public int compareByDistance(NearestStation another) {
		return Float.compare(distance, another.distance);
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new NearestStationCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel exactly, since Parcel fields are read back by
		// position.
		dest.writeString(stationName);
		dest.writeLong(stationId);
		dest.writeFloat(distance);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public void readFromParcel(Parcel in) {
		stationName = in.readString();
		stationId = in.readLong();
		distance = in.readFloat();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public int compareTo(Object o) {
		// Comparing against anything other than a NearestStation throws ClassCastException.
		return compareByDistance((NearestStation) o);
	}

}
