/*
 * Wraps one activity's options menu so a screen can grey out the refresh item, or replace it with
 * a spinner while work runs. The owning activity stores the menu through setMenu from
 * onCreateOptionsMenu, and only after that do the two setters reach the item.
 */
package com.welvevik.traffic.ui.actionbar;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.welvevik.traffic.R;

/**
 * Holds the options menu of one activity once it is created, so the screen can enable its refresh
 * item or swap it for a progress indicator. Before the menu exists every call does nothing.
 */
public class ActionBarHelper {
    private final Activity activity;
    private Menu menu;

    ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until the activity's options menu has been created.
     */
    public Menu getMenu() {
        return menu;
    }

    void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setRefreshEnabled(boolean enabled) {
        // findItem returns null when the inflated menu has no menu_refresh, and that case is
        // skipped too.
        MenuItem item = menu != null ? menu.findItem(R.id.menu_refresh) : null;
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /**
     * The refresh item shows a spinning progress bar in its place while visible is true.
     */
    public void setProgressVisible(boolean visible) {
        MenuItem item = menu != null ? menu.findItem(R.id.menu_refresh) : null;
        if (item != null) {
            // Each call with true builds a fresh ProgressBar on the activity; a null action view
            // restores the item's normal icon.
            item.setActionView(visible ? new ProgressBar(activity) : null);
        }
    }
}
