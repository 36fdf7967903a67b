/*
 * Supplies TabHost with an empty placeholder for each tab, so the tab widget only switches its
 * indicators while a pager holds the real page content.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty, zero-sized view: the pager shows the tab's page instead.
 */
class PagerTabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    PagerTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        // Zero minimum sizes keep the placeholder from taking room in the tab content area.
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
