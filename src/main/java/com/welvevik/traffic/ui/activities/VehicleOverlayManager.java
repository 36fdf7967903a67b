/*
 * Holds the state shared by a map screen's vehicle loads: the map, the chosen transport types, and
 * the bitmaps already shown. It runs at most one OverlayLoadTask at a time, cancelling the
 * previous one before starting another.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.MapView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VehicleOverlayManager {

	final VehicleMapActivity activity;
	private MapView mapView;
	private Set vehicleTypes;
	/**
	 * Every image added so far. removeVehicleOverlay recycles them all before an old overlay is
	 * dropped.
	 */
	private Set bitmaps;
	private OverlayLoadTask syncTask;

	public VehicleOverlayManager(VehicleMapActivity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
		this.vehicleTypes = new HashSet();
		this.bitmaps = new HashSet();
	}

	public MapView getMapView() {
		return mapView;
	}

	public void addBitmap(Bitmap bmp) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		bitmaps.add(bmp);

		TrafficLog.logVerbose(TrafficLog.MASK_UI, "bitmap=", bmp);
	}

	public void startSync(boolean withClear) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);

		// Cancelling first keeps a slower earlier task from replacing a newer image.
		cancelSync();

		// The task keeps this same set, so types added later also apply to that task.
		syncTask = new OverlayLoadTask(activity, vehicleTypes, this, withClear);
		syncTask.execute(new String[0]);
	}

	public boolean addVehicleType(TransportType type) {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);

		// Returns false when the type was already present.
		return vehicleTypes.add(type);
	}

	public void refresh() {
		startSync(false);
	}

	public void cancelSync() {
		// Only a task that has not finished is cancelled.
		if (syncTask != null && !AsyncTask.Status.FINISHED.equals(syncTask.getStatus())) {
			TrafficLog.logVerbose(TrafficLog.MASK_UI, "cancelSync");
			syncTask.cancel(true);
		}
	}

	public void recycleBitmaps() {
		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		// The bitmaps stay in the set after recycling.
		Iterator it = bitmaps.iterator();
		while (it.hasNext()) {
			Bitmap bmp = (Bitmap) it.next();
			bmp.recycle();
		}
	}

}
