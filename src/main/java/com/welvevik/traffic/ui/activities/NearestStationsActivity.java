/*
 * List of nearest stations within a distance picked from a dropdown: on Honeycomb and later the
 * dropdown is the action bar's list navigation, on older platforms a spinner added to the compat
 * action bar. Each pick replaces the list fragment with one built for that radius, and the count
 * the fragment reports drives the map button and the empty message.
 */
package com.welvevik.traffic.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.NearestStationListFragment;
import com.welvevik.traffic.ui.fragments.StationListener;
import com.welvevik.traffic.util.TrafficLog;

public class NearestStationsActivity extends BaseActivity implements StationListener
{
    private Button viewOnMapButton;
    private TextView emptyView;

    private ArrayAdapter distanceAdapter;
    private Spinner distanceSpinner;

    /**
     * Parallel to the distance_list labels: adapter entry i stands for distanceMeters[i] metres.
     */
    private int[] distanceMeters;

    /**
     * A new fragment is built for each pick. Example: were the array {250, 500, 1000}, index 2
     * builds a fragment for 1000 m.
     */
    final void selectNavigationItem( int index )
    {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace( R.id.activity_nearest_stations_fragment_slot_station_list, NearestStationListFragment.newInstance( this, distanceMeters[index] ) );
        ft.commit();
    }

    @Override
    protected boolean isHomeUpEnabled()
    {
        return true;
    }

    @Override
    public void onCount( int count )
    {
        // The map button is usable only with at least one station.
        viewOnMapButton.setEnabled( count > 0 );

        // The last entry is the largest distance. On older platforms this reads distanceSpinner,
        // so it relies on onPostCreate having run. Example: with 4 entries, index 3 picks the max
        // message.
        boolean isMaxValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? getActionBar().getSelectedNavigationIndex() == getActionBar().getNavigationItemCount() - 1
                : distanceSpinner.getSelectedItemPosition() == distanceSpinner.getCount() - 1;
        if ( isMaxValue )
        {
            emptyView.setText( R.string.label_empty_view_max );
        }
        else
        {
            emptyView.setText( R.string.label_empty_view );
        }

        // The empty message shows only for a count of 0.
        emptyView.setVisibility( count > 0 ? View.GONE : View.VISIBLE );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_nearest_stations );

        setTitle( R.string.nearest_stations_title );

        emptyView = (TextView) findViewById( R.id.empty_view );
        emptyView.setVisibility( View.GONE );

        viewOnMapButton = (Button) findViewById( R.id.activity_nearest_stations_view_on_map_button );
        // Disabled until the first count arrives.
        viewOnMapButton.setEnabled( false );
        viewOnMapButton.setOnClickListener( new NearestStationsMapClickListener( this ) );

        distanceMeters = getResources().getIntArray( R.array.distance_list_meters );
        // The adapter is only built here; onPostCreate attaches it.
        distanceAdapter = ArrayAdapter.createFromResource( this, R.array.distance_list,
                R.layout.spinner_item );
        distanceAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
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
    public void onStationSelected( long stationId )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, stationId );

        Intent intent = Intents.stationDetailsIntent( stationId );
        if ( intent != null )
        {
            startActivity( intent );
        }
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            ActionBar bar = getActionBar();
            // Honeycomb and later: the adapter becomes the action bar's list navigation.
            bar.setNavigationMode( ActionBar.NAVIGATION_MODE_LIST );
            bar.setListNavigationCallbacks( distanceAdapter, new NearestStationsNavigationListener( this ) );
        }
        else
        {
            // Older platforms: the spinner is inflated against the compat bar for its layout
            // params, then added to it.
            ViewGroup actionBarCompat = (ViewGroup) findViewById( R.id.actionbar_compat );
            distanceSpinner = (Spinner) LayoutInflater.from( this ).inflate( R.layout.distance_spinner, actionBarCompat, false );
            distanceSpinner.setAdapter( distanceAdapter );
            distanceSpinner.setOnItemSelectedListener( new NearestStationsItemSelectedListener( this ) );
            actionBarCompat.addView( distanceSpinner );
        }
    }
}
