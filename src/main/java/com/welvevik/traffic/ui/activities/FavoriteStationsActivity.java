/*
 * Shows the user's favourite stations by placing a list fragment in the layout's slot and opening
 * the station details screen when the fragment reports a chosen id. The fragment reports back
 * through CompletionListener, and its load notice is only logged here.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.CompletionListener;
import com.welvevik.traffic.ui.fragments.FavoriteStationListFragment;
import com.welvevik.traffic.util.TrafficLog;

public class FavoriteStationsActivity extends BaseActivity implements CompletionListener
{

    @Override
    public void onStationsLoaded()
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
    }

    @Override
    public void onIdSelected( long stationId )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, stationId );

        // A null intent is skipped, so no screen opens for that id.
        Intent intent = Intents.stationDetailsIntent( stationId );
        if ( intent != null )
        {
            startActivity( intent );
        }
    }

    @Override
    protected boolean isHomeUpEnabled()
    {
        return true;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_favorite_stations );

        setTitle( R.string.favorite_stations_title );

        // replace rather than add: when the activity is recreated, any restored fragment in the
        // slot is swapped for a new instance that holds this activity as its listener.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace( R.id.activity_favorite_stations_fragment_slot_station_list, FavoriteStationListFragment.newInstance( this ) );
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            // The up arrow, enabled by isHomeUpEnabled, closes this screen and returns to whatever
            // started it.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected( item );
    }
}
