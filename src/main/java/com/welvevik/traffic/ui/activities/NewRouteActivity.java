/*
 * Screen for a new route between two map points: tapping the start or finish image or label opens
 * a point picker, whose result comes back through onActivityResult with coordinates and an
 * optional preview image. The search button is enabled only once both points are set, and every
 * intent launched for a result carries its request code as an extra.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.views.SelectMapPointButton;
import com.welvevik.traffic.util.TrafficLog;

public class NewRouteActivity extends BaseActivity
{

    private SelectMapPointButton startMapButton;
    private SelectMapPointButton finishMapButton;

    /**
     * Both stay null until a picker returns, which keeps search disabled.
     */
    Location startLocation;
    Location finishLocation;

    private Button searchButton;

    private View.OnClickListener startClickListener = new NewRouteStartClickListener(this);

    private View.OnClickListener finishClickListener = new NewRouteEndClickListener(this);

    /**
     * Called after each result and once in onCreate, where both points are still null, so the
     * button starts disabled.
     */
    private void updateSearchButton()
    {
        searchButton.setEnabled( startLocation != null && finishLocation != null );
    }

    @Override
    protected boolean isHomeUpEnabled()
    {
        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Cancelled pickers leave the points and the button unchanged.
        if ( resultCode == RESULT_OK )
        {
            switch ( requestCode )
            {
                // Code 1 sets the start point and 2 the finish; a missing coordinate reads as 0.0.
                // Any other code only refreshes the button.
                case 1:
                    startLocation = new Location( "" );
                    startLocation.setLatitude( data.getDoubleExtra( "com.welvevik.traffic.EXTRA_LATITUDE", 0.0 ) );
                    startLocation.setLongitude( data.getDoubleExtra( "com.welvevik.traffic.EXTRA_LONGITUDE", 0.0 ) );

                    // The preview is optional; without one the button keeps its current image.
                    Bitmap startBitmap = data.getParcelableExtra( "com.welvevik.traffic.EXTRA_BITMAP" );
                    if ( startBitmap != null )
                    {
                        startMapButton.setImageBitmap( startBitmap );
                    }
                    break;

                case 2:
                    finishLocation = new Location( "" );
                    finishLocation.setLatitude( data.getDoubleExtra( "com.welvevik.traffic.EXTRA_LATITUDE", 0.0 ) );
                    finishLocation.setLongitude( data.getDoubleExtra( "com.welvevik.traffic.EXTRA_LONGITUDE", 0.0 ) );

                    Bitmap finishBitmap = data.getParcelableExtra( "com.welvevik.traffic.EXTRA_BITMAP" );
                    if ( finishBitmap != null )
                    {
                        finishMapButton.setImageBitmap( finishBitmap );
                    }
                    break;

                default:
                    break;
            }

            updateSearchButton();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_new_route );

        setTitle( R.string.label_new_route_title );

        // start point
        startMapButton = (SelectMapPointButton) findViewById( R.id.activity_new_route_start_map_image );
        startMapButton.setOnClickListener( startClickListener );
        finishMapButton = (SelectMapPointButton) findViewById( R.id.activity_new_route_finish_map_image );
        finishMapButton.setOnClickListener( finishClickListener );

        // The labels share the image buttons' listeners, so either one opens the same picker.
        findViewById( R.id.start_label ).setOnClickListener( startClickListener );
        findViewById( R.id.finish_label ).setOnClickListener( finishClickListener );
        
        // search button
        searchButton = (Button) findViewById( R.id.activity_new_route_search_btn );
        searchButton.setOnClickListener(new NewRouteSearchClickListener(this));

        updateSearchButton();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void startActivityForResult( Intent intent, int requestCode )
    {
        // The request code is copied into the intent as an extra, so the started screen receives
        // it as well as the result routing.
        intent.putExtra( "com.welvevik.traffic.EXTRA_REQUEST_CODE", requestCode );
        super.startActivityForResult( intent, requestCode );
    }

}
