/*
 * Adds an action-bar helper to the vehicle map screens and decides from two hooks whether the up
 * arrow shows. The platform hands the options menu to the helper in onCreateOptionsMenu. After
 * creation, onPostCreate reads the hooks once, so a later change to what they return has no effect
 * on the arrow.
 */
package com.welvevik.traffic.ui.actionbar;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;

import com.welvevik.traffic.ui.activities.VehicleMapActivity;

/**
 * Base of the map screens that have an action bar. Its helper shows the vehicle load's progress
 * in place of the refresh item.
 */
public abstract class ActionBarMapActivity extends VehicleMapActivity {
    private final ActionBarHelper actionBarHelper = new ActionBarHelper(this);

    public ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    /**
     * Screens with their own action items (refresh, location) keep the up arrow.
     */
    protected boolean usesActionBar() {
        return false;
    }

    /**
     * Screens that show a single map picked from another screen keep the up arrow too.
     */
    protected boolean isMapOnly() {
        return false;
    }

    /**
     * Reloads the vehicle layer.
     */
    protected void refresh() {
        // Delegates to the inherited loadOverlays; a subclass that overrides refresh replaces this
        // reload.
        loadOverlays();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Either hook returning true shows the arrow, and both false, the default here, hides
            // it. A theme without an action bar makes getActionBar null, and then nothing is set.
            actionBar.setDisplayHomeAsUpEnabled(usesActionBar() || isMapOnly());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarHelper.setMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }
}
