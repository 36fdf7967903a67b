/*
 * Parcelable.Creator for NearestStation; the untyped interface methods delegate to typed helpers
 * that read one station or allocate an array of the given size.
 */
package com.welvevik.traffic.util;

import android.os.Parcel;
import android.os.Parcelable;

final class NearestStationCreator implements Parcelable.Creator {

	public NearestStation readStation(Parcel in) {
		return new NearestStation(in);
	}

	public NearestStation[] newStationArray(int size) {
		return new NearestStation[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readStation(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newStationArray(size);
	}
}
