/*
 * Shows a map centred on the start coordinates at zoom 16, with a station marker overlay and a
 * vehicle image overlay for buses, trams and trolleybuses. The vehicle image itself is loaded
 * later by the base class's delayed refresh after resume. refreshStations re-centres the map and
 * reloads the vehicles.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.util.GeoUtils;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class StationMapActivity extends VehicleMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate reads latitude and longitude from the intent, so they are set before
		// animateTo below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		Drawable overlayDrawable = getResources().getDrawable(R.drawable.bus_stop);
		overlayDrawable.setBounds(0, 0, overlayDrawable.getIntrinsicWidth(), overlayDrawable.getIntrinsicHeight());

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.displayZoomControls(false);
		mapView.getController().setZoom(16);
		mapView.getController().animateTo(GeoUtils.toGeoPoint(latitude, longitude));
		mapView.setBuiltInZoomControls(true);
		// The manager must exist before onResume. Otherwise loadOverlays does nothing.
		overlayManager = new VehicleOverlayManager(this, mapView);

		List<Overlay> mapOverlays = mapView.getOverlays();
		StationOverlay stationOverlay = new StationOverlay(this, overlayDrawable);
		mapOverlays.add(stationOverlay);

		// An empty placeholder. The first load's removeVehicleOverlay removes it as the first
		// VehicleOverlay in the list.
		mapOverlays.add(new VehicleOverlay(overlayManager));
		// These three types become the LAYERS list of every image request.
		overlayManager.addVehicleType(TransportType.BUS);
		overlayManager.addVehicleType(TransportType.TRAM);
		overlayManager.addVehicleType(TransportType.TROLLEYBUS);
	}

	/**
	 * Centres the map on the station again and reloads the vehicles around it.
	 */
	public void refreshStations() {
		mapView.getController().animateTo(GeoUtils.toGeoPoint(latitude, longitude));
		loadOverlays();
	}

}
