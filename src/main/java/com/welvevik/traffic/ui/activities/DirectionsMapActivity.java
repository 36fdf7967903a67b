/*
 * Map screen for one journey: it reads the journey and its number from the launching intent,
 * centres the map at zoom 17 on the journey's first stop, and draws the route with vehicle markers
 * for bus, tram and trolleybus on top. The refresh menu item calls refresh from the map base
 * class, and the home item closes the screen.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.GeoLocation;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.actionbar.ActionBarMapActivity;
import com.google.android.maps.MapView;

public class DirectionsMapActivity extends ActionBarMapActivity
{
    private RouteOverlay routeOverlay;
    Segment journey;

    /**
     * The Google Maps MapActivity contract asks whether a route is shown; this screen answers
     * false.
     */
    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_map );
        mapView = (MapView) findViewById( R.id.mapview );

        mapView.displayZoomControls( true );
        mapView.setBuiltInZoomControls( true );

        Intent intent = getIntent();
        // The intent must carry a Segment whose first item has at least one stop, or the centring
        // below throws; a missing journey number shows as 0 in the title.
        journey = (Segment) intent.getSerializableExtra( "com.welvevik.traffic.EXTRA_JOURNEY" );
        setTitle( getString( R.string.journey_details_title, intent.getIntExtra( "com.welvevik.traffic.EXTRA_JOURNEY_NUMBER", 0 ) ) );

        mapView.getController().setZoom( 17 );
        // The map opens on the journey's first point.
        mapView.getController().setCenter( ( (GeoLocation) journey.items.get( 0 ).stops.get( 0 ) ).toGeoPoint() );
        mapView.setBuiltInZoomControls( true );

        // Overlays are drawn in list order, so vehicles are painted over the route line.
        routeOverlay = new RouteOverlay( this );
        overlayManager = new VehicleOverlayManager( this, mapView );

        mapView.getOverlays().add( routeOverlay );
        mapView.getOverlays().add( new VehicleOverlay( overlayManager ) );

        // Only these three types are tracked here; boats are not added.
        overlayManager.addVehicleType( TransportType.BUS );
        overlayManager.addVehicleType( TransportType.TRAM );
        overlayManager.addVehicleType( TransportType.TROLLEYBUS );
    }

    @Override
    protected boolean usesActionBar()
    {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate( R.menu.menu_items_refresh, menu );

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

            case R.id.menu_refresh:
                refresh();
                break;
        }

        // Items handled above still fall through to the superclass.
        return super.onOptionsItemSelected( item );
    }

}
