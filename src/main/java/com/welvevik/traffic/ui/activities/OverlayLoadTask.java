/*
 * The manager starts one task per refresh. onPreExecute may first remove the old vehicle overlay.
 * downloadBitmap builds a WMS GetMap URL from the current view's bounding box, pixel size and
 * chosen transport types, then fetches the image. applyBitmap wraps the image as a centred marker
 * in a new VehicleOverlay and registers the bitmap with the manager so a later removal can recycle
 * it. The progress indicator is hidden on every outcome.
 */
package com.welvevik.traffic.ui.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.request.DataTableRequest;
import com.welvevik.traffic.util.TrafficLog;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Downloads one WMS image of the vehicles in view and shows it as a single marker on the map
 * centre. downloadBitmap runs in the background and applyBitmap on the UI thread.
 */
public class OverlayLoadTask extends AsyncTask {

	private MapView mapView;
	private Set vehicleTypes;
	private VehicleOverlayManager overlayManager;
	private OverlayItem overlayItem;
	/**
	 * When true, the old overlay is removed before downloading. When false, it stays visible until
	 * the new image arrives and is swapped in addOverlay.
	 */
	private boolean clearExisting;
	final VehicleMapActivity activity;

	public OverlayLoadTask(VehicleMapActivity activity, Set vehicleTypes, VehicleOverlayManager overlayManager, boolean removeExistingOverlay) {
		super();
		this.activity = activity;
		this.mapView = overlayManager.getMapView();

		this.vehicleTypes = vehicleTypes;
		this.overlayManager = overlayManager;
		clearExisting = removeExistingOverlay;
	}

	/**
	 * Only the false case removes the old overlay here. With true, onPreExecute has already
	 * removed it, so either way a single vehicle overlay remains after the add.
	 */
	private Overlay addOverlay() {
		if (!clearExisting) {
			removeVehicleOverlay();
		}

		List<Overlay> mapOverlays = mapView.getOverlays();

		VehicleOverlay vehicleOverlay = new VehicleOverlay(overlayManager);
		vehicleOverlay.setItem(overlayItem);

		mapOverlays.add(vehicleOverlay);
		mapView.invalidate();

		return vehicleOverlay;
	}

	/**
	 * Removes only the first VehicleOverlay found and stops. Before removing it, it recycles every
	 * bitmap the manager holds.
	 */
	private void removeVehicleOverlay() {
		Iterator<Overlay> it = mapView.getOverlays().iterator();
		while (it.hasNext()) {
			Overlay ov = it.next();
			if (!(ov instanceof MyLocationOverlay)) {
				if (ov instanceof VehicleOverlay) {
					overlayManager.recycleBitmaps();
					it.remove();
					break;
				}
			}
		}

		mapView.invalidate();
	}

	protected Bitmap downloadBitmap(String... params) {
		// The marker is anchored to the map centre as it is at download time, matching the
		// bounding box and size requested below.
		overlayItem = new OverlayItem(mapView.getMapCenter(), "", "");

		String bbox = VehicleMapActivity.getBoundingBoxParam(mapView);
		int width = mapView.getWidth();
		int height = mapView.getHeight();

		// Joins the layer names with commas in the set's iteration order. For example, {TRAM, BUS}
		// can give "vehicle_tram,vehicle_bus" or the reverse, because a HashSet fixes no order.
		StringBuffer layers = new StringBuffer();
		Iterator it = vehicleTypes.iterator();
		while (it.hasNext()) {
			TransportType type = (TransportType) it.next();

			switch (type) {
				case TRAM:
					layers.append("vehicle_tram");
					break;

				case BUS:
					layers.append("vehicle_bus");
					break;

				case TROLLEYBUS:
					layers.append("vehicle_trolley");
					break;
			}

			if (it.hasNext()) {
				layers.append(",");
			}
		}

		String url = DataTableRequest.getPortalAddress() + "/cgi-bin/mapserv?TRANSPARENT=TRUE&FORMAT=image%2Fpng&MAP=vehicle_typed.map&SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&STYLES=&SRS=EPSG%3A900913&_OLSALT=0.1508798657450825";
		// For example, LAYERS=vehicle_bus, BBOX=minX,minY,maxX,maxY in mercator metres, and a
		// 480x800 view give WIDTH=480&HEIGHT=800, so one image covers the whole view.
		url += String.format("&LAYERS=%s&BBOX=%s&WIDTH=%d&HEIGHT=%d", layers.toString(), bbox, width, height);

		// A failed request is logged and returns null, which applyBitmap treats as a cancellation.
		Bitmap result = null;
		try {
			VehicleTileLoader loader = new VehicleTileLoader(url);
			result = (Bitmap) loader.call();
		} catch (Exception e) {
			TrafficLog.logException(TrafficLog.MASK_UI, e);
		}

		return result;
	}

	protected void applyBitmap(Bitmap result) {
		// A cancelled task only hides the progress indicator and leaves the map untouched.
		if (isCancelled()) {
			TrafficLog.logVerbose(TrafficLog.MASK_UI, "skipped");
			activity.setProgressVisible(false);
			return;
		}

		super.onPostExecute(result);

		if (result != null) {
			TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + vehicleTypes + " START size " + result.getRowBytes() + " bytes for " + Thread.currentThread().getName());

			Drawable drViewLayer = new BitmapDrawable(Resources.getSystem(), result);
			// The bounds are centred on the item's point. For a 480x800 image the bounds are
			// (-240,-400,240,400), so the image's centre lies on the map centre it was requested
			// for.
			drViewLayer.setBounds(-drViewLayer.getIntrinsicWidth() / 2, -drViewLayer.getIntrinsicHeight() / 2, +drViewLayer.getIntrinsicWidth() / 2, +drViewLayer.getIntrinsicHeight() / 2);

			// The marker is set before addOverlay so the new overlay receives a complete item.
			overlayItem.setMarker(drViewLayer);

			addOverlay();
			// The bitmap is registered only after addOverlay. This way the recycle inside
			// removeVehicleOverlay affects the previous images and not this one.
			overlayManager.addBitmap(result);

			TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + vehicleTypes + " FINISHED for " + Thread.currentThread().getName());
		} else {
			TrafficLog.logDebug(TrafficLog.MASK_UI, "Overlay " + vehicleTypes + " CANCELLED for " + Thread.currentThread().getName());

			// No image means the task marks itself cancelled, and the current overlay stays as it
			// was.
			this.cancel(true);
		}

		activity.setProgressVisible(false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The manager executes with an empty String array, so the cast holds. downloadBitmap does
		// not read the parameters.
		return downloadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object data) {
		applyBitmap((Bitmap) data);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the old overlay is gone before the
		// download starts.
		super.onPreExecute();

		if (clearExisting) {
			removeVehicleOverlay();
		}
	}
}
