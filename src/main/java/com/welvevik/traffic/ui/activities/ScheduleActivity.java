/*
 * Shows a station's timetable for one route, with one tab per stored set of days. onCreate reads
 * the station id and name and the route number and name from the intent, fills the header, joins
 * the TabHost and ViewPager through a TabsPagerAdapter, and shows a loading view before starting
 * loader 0. The loader queries the schedule days for this station and route; onLoadFinished turns
 * each row's day bitmask into a tab holding a ScheduleFragment, or shows the empty view when there
 * are no rows.
 */
package com.welvevik.traffic.ui.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.ScheduleTable;
import com.welvevik.traffic.model.Schedule;
import com.welvevik.traffic.ui.fragments.ScheduleFragment;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.TrafficLog;

import java.util.EnumSet;

public class ScheduleActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private TabHost tabHost;
    private TabWidget tabWidget;
    private ViewPager viewPager;
    private TabsPagerAdapter tabsAdapter;

    private View loadingView;

    private TextView titleView;
    private TextView subtitleView;

    private long stationId = -1;
    private String routeNum;

    protected View createTabIndicator(String title) {
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabWidget, false);
        tv.setText(title);
        return tv;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule);

        // A missing station id reads as -1 and a missing route number as null; both go to the
        // query and fragments unchanged.
        stationId = getIntent().getLongExtra("extra.station_id", -1);
        String stationName = getIntent().getStringExtra("extra.station_name");

        routeNum = getIntent().getStringExtra("extra.route_num");
        String routeName = getIntent().getStringExtra("extra.route_name");

        loadingView = findViewById(R.id.loading);
        titleView = (TextView)findViewById(R.id.text1);
        titleView.setText(routeName);

        subtitleView = (TextView)findViewById(R.id.text2);
        subtitleView.setText(stationName);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabsAdapter = new TabsPagerAdapter(this, tabHost, viewPager);

        // Stays visible until onLoadFinished hides it, on both the empty and the non-empty path.
        loadingView.setVisibility(View.VISIBLE);

        // Prepare the loader.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);

        Loader<Cursor> result = null;
        try {
            result = CursorHelper.createLoader(this, ScheduleTable.queryScheduleDays(stationId, routeNum));
        }
        catch (Exception e) {
            TrafficLog.logException(TrafficLog.MASK_UI, e);
        }

        return result;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor hides the loading view and reveals the view with the platform empty id,
        // and no tabs are added.
        if (data.getCount() == 0) {
            loadingView.setVisibility(View.GONE);
            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        }
        else {
            if (data.moveToFirst()) {
                // index only gives each TabSpec a distinct tag: the first row becomes tab "0", the
                // second "1", and so on.
                int index = 0;
                do {
                    // The stored day value is a bitmask; Schedule.fromBitmask expands it into an
                    // EnumSet only to build the tab label, while the raw mask goes to the fragment
                    // as arg.day.
                    int dayMask = ScheduleTable.getDay(data);
                    EnumSet days = Schedule.fromBitmask(dayMask);

                    Bundle args = new Bundle();
                    args.putLong("arg.station_id", stationId);
                    args.putString("arg.route_num", routeNum);
                    args.putInt("arg.day", dayMask);

                    tabsAdapter.addTab(tabHost.newTabSpec(Integer.toString(index)).setIndicator(createTabIndicator(Schedule.describe(days))), ScheduleFragment.class,
                            args);
                    index++;
                } while (data.moveToNext());
            }
            loadingView.setVisibility(View.GONE);
        }
    }

}
