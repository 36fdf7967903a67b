/*
 * Start screen without a title bar: a dashboard fragment reports the chosen tile position, and
 * selectItem turns that position into the intent for the matching feature screen.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.DashboardFragment;
import com.welvevik.traffic.ui.fragments.ItemSelectListener;
import com.welvevik.traffic.util.TrafficLog;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements ItemSelectListener
{

    /**
     * Answers false so the base class's navigation is off on the home screen.
     */
    @Override
    protected boolean isNavigationEnabled()
    {
        return false;
    }

    @Override
    public void selectItem( int position )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, position );

        // Positions without a case leave the intent null, so nothing starts.
        Intent intent = null;
        switch ( position )
        {
            case 0:
                intent = Intents.findRouteIntent();
                break;

            case 1:
                intent = Intents.newRouteIntent();
                break;

            case 2:
                intent = Intents.nearestStationsIntent();
                break;

            case 3:
                intent = Intents.favoriteStationsIntent();
                break;
                
            case 4:
                // Zero coordinates and an empty station list open the map in its no-stations mode,
                // where it tracks the user's own location.
                intent = Intents.nearestStationMapIntent( 0.0, 0.0, new ArrayList() );
                break;
                
            case 999:
            	intent = Intents.testIntent();
            	break;
        }
        if ( intent != null )
        {
            startActivity( intent );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
        super.onCreate( savedInstanceState );

        // Android requires window features to be requested before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_home );

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The dashboard gets this activity as its ItemSelectListener.
        ft.replace( R.id.home_activity_fragment_slot_dashboard, DashboardFragment.newInstance( this ) );
        ft.commit();
    }

}
