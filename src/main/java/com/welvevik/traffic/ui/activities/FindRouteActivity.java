/*
 * Route search screen: four toggles pick transport types and two text fields give a route number
 * and a street name, and each change builds a filter that is pushed into the route list fragment
 * before it reloads. The street field exists twice in the layout, one for portrait and one for
 * landscape, and showSearchField swaps between them on rotation while carrying the typed text
 * over. Choosing a route opens its details screen.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.fragments.RouteListFragment;
import com.welvevik.traffic.ui.fragments.RouteListener;
import com.welvevik.traffic.util.TrafficLog;

import java.util.EnumSet;

public class FindRouteActivity extends BaseActivity implements RouteListener
{
    private EditText streetNameField;
    private EditText routeNumberField;

    private ToggleButton busToggle;
    private ToggleButton trolleybusToggle;
    private ToggleButton tramToggle;
    private ToggleButton boatToggle;

    /**
     * Shared by the route number field and whichever street field is currently active.
     */
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    private CompoundButton.OnCheckedChangeListener toggleListener = new FindRouteCheckListener( this );

    /**
     * Needs the layout set first since it looks views up; called from onCreate and on each
     * orientation change.
     */
    private void showSearchField( int orientation )
    {
        String text = null;
        // Null on the first call from onCreate, so there is no text to carry over then.
        if ( streetNameField != null )
        {
            text = streetNameField.getText().toString();
            streetNameField.setVisibility( View.GONE );
        }

        if ( orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            streetNameField = (EditText) findViewById( R.id.activity_find_route_search_field_street_name );
            streetNameField.addTextChangedListener( searchTextWatcher );
        }
        else
        {
            streetNameField = (EditText) findViewById( R.id.activity_find_route_search_field_street_name_land );
            streetNameField.addTextChangedListener( searchTextWatcher );
        }
        streetNameField.setVisibility( View.VISIBLE );
        // Empty text is not copied, so the newly shown field keeps its own content. Example:
        // "KARL" typed in portrait appears in the landscape field after rotating.
        if ( !TextUtils.isEmpty( text ) )
        {
            streetNameField.setText( text );
        }
    }

    /**
     * With no toggle checked the set is empty. Example: bus and tram checked, route "12a", street
     * "main" gives {BUS, TRAM}, "12A", "MAIN".
     */
    private void applyFilters( RouteListFragment fragment )
    {
        final EnumSet<TransportType> filter = EnumSet.noneOf( TransportType.class );

        if ( busToggle.isChecked() )
        {
            filter.add( TransportType.BUS );
        }

        if ( trolleybusToggle.isChecked() )
        {
            filter.add( TransportType.TROLLEYBUS );
        }

        if ( tramToggle.isChecked() )
        {
            filter.add( TransportType.TRAM );
        }

        if ( boatToggle.isChecked() )
        {
            filter.add( TransportType.BOAT );
        }

        // toUpperCase without arguments uses the default locale.
        String routeName = routeNumberField.getText().toString().toUpperCase();
        String streetName = streetNameField.getText().toString().toUpperCase();
        fragment.setFilter( filter, routeName, streetName );
    }

    /**
     * Looks up the fragment committed into the list slot in onCreate, re-applies the current
     * filter to it and reloads it.
     */
    final void refreshRoutes()
    {
        final RouteListFragment list = (RouteListFragment) getSupportFragmentManager().findFragmentById( R.id.activity_find_route_fragment_slot_route_list );

        applyFilters( list );

        list.reload();
    }

    final void onOptionChanged()
    {
        refreshRoutes();
    }

    @Override
    public void onRoutesLoaded()
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
    }

    @Override
    public void onRouteChosen( long routeId, String routeNumber, String routeTitle )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI, routeId );

        Intent intent = Intents.routeDetailsIntent( routeId, routeNumber, routeTitle, -1L );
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

    /**
     * Rotation reaches this method only when the activity is not recreated; the street field for
     * the new orientation is then swapped in.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        showSearchField( newConfig.orientation );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        TrafficLog.logVerbose( TrafficLog.MASK_UI );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_find_route );

        setTitle( R.string.find_route_title );

        busToggle = (ToggleButton) findViewById( R.id.activity_find_route_toggle_bus );
        busToggle.setOnCheckedChangeListener( toggleListener );
        trolleybusToggle = (ToggleButton) findViewById( R.id.activity_find_route_toggle_trolleybus );
        trolleybusToggle.setOnCheckedChangeListener( toggleListener );
        tramToggle = (ToggleButton) findViewById( R.id.activity_find_route_toggle_tram );
        tramToggle.setOnCheckedChangeListener( toggleListener );
        boatToggle = (ToggleButton) findViewById( R.id.activity_find_route_toggle_boat );
        boatToggle.setOnCheckedChangeListener( toggleListener );

        routeNumberField = (EditText) findViewById( R.id.activity_find_route_search_field_route_number );
        routeNumberField.addTextChangedListener( searchTextWatcher );

        // The orientation of the current resources decides which street field starts visible.
        showSearchField( getResources().getConfiguration().orientation );

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Filters are set on the new fragment before the commit, so its first load already follows
        // the toggle and text state.
        RouteListFragment list = RouteListFragment.newInstance( this );
        applyFilters( list );

        ft.replace( R.id.activity_find_route_fragment_slot_route_list, list );
        ft.commit();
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

}
