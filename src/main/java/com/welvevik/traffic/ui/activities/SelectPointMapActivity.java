/*
 * Map screen for choosing a start or finish point. The request code extra, 1 by default, selects
 * the title, and 2 selects the finish marker bitmap. Pressing select moves the pin to the map
 * centre and returns its latitude, longitude and a square snapshot of the map around it in the
 * result intent. The map also shows vehicle overlays for buses, trams and trolleybuses, and
 * onCreate ends by starting a LocationLoadTask.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.location.LocationFactory;
import com.welvevik.traffic.location.LocationFinder;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.actionbar.ActionBarMapActivity;
import com.welvevik.traffic.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class SelectPointMapActivity extends ActionBarMapActivity {
    /**
     * Side of the square snapshot, 122 dp converted to pixels once when the class loads.
     */
    private static final int snapshotWidth = GeoUtils.dpToPixels(122);
    private static final int snapshotHeight = GeoUtils.dpToPixels(122);

    LocationFinder locationProvider;

    SelectPointOverlay pinOverlay;
    Bitmap markerBitmap;
    Location lastLocation;
    GeoLocation selectedLocation;

    private Button selectButton;
    private int requestCode;

    final void returnSelectedPoint() {
        // The pin's E6 integer coordinates are divided by 1E6 to give degrees, so 59334591 becomes
        // 59.334591; the pin must already have a point here.
        double latitude = this.pinOverlay.getPoint().getLatitudeE6() / 1E6;
        double longitude = this.pinOverlay.getPoint().getLongitudeE6() / 1E6;

        Intent intent = new Intent();
        intent.putExtra("com.welvevik.traffic.EXTRA_LATITUDE", latitude);
        intent.putExtra("com.welvevik.traffic.EXTRA_LONGITUDE", longitude);

        // The snapshot is taken from the live map view before finish(); it may be null, and the
        // extra is still added.
        Bitmap bitmap = captureMapImage();
        intent.putExtra("com.welvevik.traffic.EXTRA_BITMAP", bitmap);

        setResult(RESULT_OK, intent);
        
        finish();
    }

    /**
     * Puts the pin on the map centre and returns it.
     */
    final void updateCenterPoint() {
        pinOverlay.setPoint(mapView.getMapCenter());
        returnSelectedPoint();
    }

    private void moveToLastLocation() {
        LocationLoadTask task = new LocationLoadTask(this);
        task.execute();
    }

    /**
     * Returns null when the pin has no point or the drawing cache cannot be built; toPixels with a
     * null target allocates a new Point.
     */
    private Bitmap captureMapImage() {
        Bitmap bitmap = null;
        // project marker point coordinates to screen
        GeoPoint geoPoint = pinOverlay.getPoint();
        if (geoPoint != null) {
            Point point =  mapView.getProjection().toPixels(geoPoint, null);

            float x = point.x;
            float y = point.y;

            // The cache gives a bitmap of the map as drawn; the crop is taken before the cache is
            // disabled below, because disabling it discards that bitmap.
            mapView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mapView.getDrawingCache();
            if (drawingCache != null) {
                // The crop origin is the pin minus half the size, using integer division. For
                // example, a pin at (300, 400) with a 244-pixel square gives an origin of (178,
                // 278). Near an edge the square is moved inside the map image.
                int width = Math.min(snapshotWidth, drawingCache.getWidth());
                int height = Math.min(snapshotHeight, drawingCache.getHeight());
                int left = Math.max(0, Math.min((int)(x - snapshotWidth / 2), drawingCache.getWidth() - width));
                int top = Math.max(0, Math.min((int)(y - snapshotHeight / 2), drawingCache.getHeight() - height));
                bitmap = Bitmap.createBitmap(drawingCache, left, top, width, height);
            }

            mapView.setDrawingCacheEnabled(false);
        }

        return bitmap;
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected boolean isMapOnly() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_point_map);

        // A missing extra counts as 1, the start point.
        requestCode = getIntent().getIntExtra("com.welvevik.traffic.EXTRA_REQUEST_CODE", 1);
        if (requestCode == 1) {
            setTitle(R.string.label_start_point);
        }
        else {
            setTitle(R.string.label_finish_point);
        }

        locationProvider = LocationFactory.createLocationFinder(TheApplication.getAppContext());

        mapView = (MapView)findViewById(R.id.mapview);
        mapView.displayZoomControls(true);
        mapView.setBuiltInZoomControls(true);

        // Code 2 picks the finish marker; any other code picks the start marker.
        switch (requestCode) {
        case 2:
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i_finish);
            break;
        default:
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i_start);
            break;
        }

        selectButton = (Button)findViewById(R.id.activity_new_route_select_btn);
        selectButton.setOnClickListener(new SelectPointCenterClickListener(this));

        overlayManager = new VehicleOverlayManager(this, mapView);

        pinOverlay = new SelectPointOverlay(this, latitude, longitude);
        // Overlays draw in list order, so vehicles added after the pin are drawn above it.
        mapView.getOverlays().add(pinOverlay);

        VehicleOverlay vehicles = new VehicleOverlay(overlayManager);
        mapView.getOverlays().add(vehicles);

        mapView.setBuiltInZoomControls(true);

        // Only these three vehicle types are added to the overlay manager.
        overlayManager.addVehicleType(TransportType.BUS);
        overlayManager.addVehicleType(TransportType.TRAM);
        overlayManager.addVehicleType(TransportType.TROLLEYBUS);

        // Starts a LocationLoadTask on this activity as the last step of setup.
        moveToLastLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        case R.id.menu_refresh:
            refresh();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
