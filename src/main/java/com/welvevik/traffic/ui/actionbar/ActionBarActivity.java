/*
 * Gives the fragment screens one shared action-bar helper, and lets subclasses turn the icon press
 * and the search key on or off through hooks they can override. The platform calls
 * onCreateOptionsMenu, which hands the menu to the helper. It calls onPostCreate once the content
 * is set, and that applies the navigation hook.
 */
package com.welvevik.traffic.ui.actionbar;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

/**
 * Base of the app's fragment screens. The subclasses choose what the action bar offers through
 * the is...Enabled methods; the options menu they inflate is kept by the helper.
 */
public abstract class ActionBarActivity extends FragmentActivity {
    private final ActionBarHelper actionBarHelper = new ActionBarHelper(this);

    public ActionBarHelper getSupportActionBar() {
        return actionBarHelper;
    }

    /**
     * Shows the up arrow beside the app icon.
     */
    protected boolean isHomeUpEnabled() {
        return false;
    }

    /**
     * Lets the app icon be pressed; it reaches onOptionsItemSelected as android.R.id.home.
     */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Returning false makes onSearchRequested report the request as unhandled, so search does not
     * open.
     */
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // getActionBar is null when the window's theme has no action bar, and the navigation hook
        // is then ignored.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(isNavigationEnabled());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarHelper.setMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSearchRequested() {
        return isSearchEnabled() && super.onSearchRequested();
    }
}
