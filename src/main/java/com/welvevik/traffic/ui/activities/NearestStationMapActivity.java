/*
 * Map of nearby stations with vehicle and own-location overlays. With a non-empty station list
 * from the intent it frames all stations in view; with none it zooms to 15, turns on location
 * tracking and posts a refresh task to run three seconds later. Tracking is turned off in onPause
 * and turned back on in onResume only in the no-stations mode, and only that mode makes the
 * locate-me menu item visible.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.actionbar.ActionBarMapActivity;
import com.welvevik.traffic.util.NearestStation;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;
import java.util.Iterator;

public class NearestStationMapActivity extends ActionBarMapActivity
{

    /**
     * Replaced in onCreate by the intent's list, which is null when the extra is absent.
     */
    ArrayList stations = new ArrayList();
    private MyLocationOverlay myLocationOverlay;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_map );

        stations = getIntent().getParcelableArrayListExtra( "com.welvevik.traffic.EXTRA_STATIONS" );

        mapView = (MapView) findViewById( R.id.mapview );
        mapView.displayZoomControls( true );

        myLocationOverlay = new MyLocationOverlay( this, mapView );

        if ( stations != null && stations.size() > 0 )
        {
            // The box starts at latitude and longitude, so that point always lies inside it;
            // values are scaled to integer microdegrees as GeoPoint uses. Example: 59.91 becomes
            // 59910000.
            int minLat = (int) ( latitude * 1E6 );
            int maxLat = (int) ( latitude * 1E6 );
            int minLon = (int) ( longitude * 1E6 );
            int maxLon = (int) ( longitude * 1E6 );

            Iterator it = stations.iterator();
            while ( it.hasNext() )
            {
                NearestStation station = (NearestStation) it.next();

                int lat = (int) ( station.latitude * 1E6 );
                int lon = (int) ( station.longitude * 1E6 );

                maxLat = Math.max( lat, maxLat );
                minLat = Math.min( lat, minLat );
                maxLon = Math.max( lon, maxLon );
                minLon = Math.min( lon, minLon );
            }

            // Span and centre come from the box. Example: latitudes 59910000 to 59930000 give a
            // span of 20000 and a centre of 59920000.
            mapView.getController().zoomToSpan( Math.abs( maxLat - minLat ), Math.abs( maxLon - minLon ) );
            mapView.getController().animateTo( new GeoPoint( ( maxLat + minLat ) / 2, ( maxLon + minLon ) / 2 ) );
        }
        else
        {
            mapView.getController().setZoom( 15 );

            myLocationOverlay.enableMyLocation();
            // Posted on the map view, so the task runs on the main thread 3000 ms later.
            mapView.postDelayed( new NearestStationRefreshRunnable( this ), 3000 );
        }

        mapView.setBuiltInZoomControls( true );

        Drawable myLocIcon = getResources().getDrawable( R.drawable.icon_me );
        Drawable stopIcon = getResources().getDrawable( R.drawable.bus_stop );
        // A Drawable needs bounds before it can draw; the stop icon gets its natural size.
        stopIcon.setBounds( 0, 0, stopIcon.getIntrinsicWidth(), stopIcon.getIntrinsicHeight() );

        overlayManager = new VehicleOverlayManager( this, mapView );

        // Added in this order, so the own-location marker is drawn on top, then vehicles, then
        // stations.
        mapView.getOverlays().add( new NearestStationOverlay( this, myLocIcon, stopIcon ) );
        mapView.getOverlays().add( new VehicleOverlay( overlayManager ) );
        mapView.getOverlays().add( myLocationOverlay );

        overlayManager.addVehicleType( TransportType.BUS );
        overlayManager.addVehicleType( TransportType.TRAM );
        overlayManager.addVehicleType( TransportType.TROLLEYBUS );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tracking paused in onPause starts again in the no-stations mode.
        if ( stations == null || stations.size() == 0 )
        {
            myLocationOverlay.enableMyLocation();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Tracking stops on every pause, in both modes.
        myLocationOverlay.disableMyLocation();
    }

    @Override
    protected boolean usesActionBar()
    {
        return true;
    }

    /**
     * getMyLocation stays null until a fix arrives; until then the map does not move.
     */
    final void centerOnMyLocation()
    {
        if ( myLocationOverlay.getMyLocation() != null )
        {
            mapView.getController().animateTo( myLocationOverlay.getMyLocation() );
        }
    }

    /**
     * Moves to the user's location once it is known and reloads the vehicles there.
     */
    final void refreshStations()
    {
        centerOnMyLocation();
        loadOverlays();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate( R.menu.menu_items_refresh, menu );

        if ( stations == null || stations.size() == 0 )
        {
            // Only the no-stations mode makes the location item visible.
            menu.findItem( R.id.menu_location ).setVisible( true );
        }

        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                break;

            // refresh comes from the map base class.
            case R.id.menu_refresh:
                refresh();
                break;

            case R.id.menu_location:
                centerOnMyLocation();
                break;
        }

        return super.onOptionsItemSelected( item );
    }

}
