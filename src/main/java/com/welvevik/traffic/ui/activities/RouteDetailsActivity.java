/*
 * Shows one route's details as two swipeable tabs, forward and backward, each holding a
 * RouteDetailsFragment. onCreate reads the route id, name, title and station id from the launching
 * intent, puts the name in the screen title and the title in the header text, then joins a TabHost
 * and a ViewPager through TabsPagerAdapter. Both tabs get the same route and station id and differ
 * only in the forward flag. The map menu item opens the route map through Intents.routeMapIntent
 * with the stored id and name, and the map button gets a RouteDetailsMapClickListener.
 */
package com.welvevik.traffic.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.ui.fragments.RouteDetailsFragment;
import com.welvevik.traffic.util.TrafficLog;

public class RouteDetailsActivity extends BaseActivity {
    private TabHost tabHost;
    private TabWidget tabWidget;
    private ViewPager viewPager;
    private TextView descriptionView;
    private TabsPagerAdapter tabsAdapter;

    long routeId = -1;
    String routeName;

    /**
     * Inflates the shared tab_indicator layout as a TextView; tabWidget is passed as the parent
     * only for layout parameters, and attach is false, so the view is not added to the strip here.
     */
    protected View createTabIndicator(int textId) {
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabWidget, false);
        tv.setText(textId);
        return tv;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_details);

        // A missing id reads as -1 and a missing string as null; these are passed on unchanged.
        routeId = getIntent().getLongExtra("extra.route_id", -1);
        routeName = getIntent().getStringExtra("extra.route_name");
        String routeTitle = getIntent().getStringExtra("extra.route_title");
        long stationId = getIntent().getLongExtra("extra.station_id", -1);

        setTitle(routeName);

        descriptionView = (TextView)findViewById(R.id.description);
        descriptionView.setText(routeTitle);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added when the TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabsAdapter = new TabsPagerAdapter(this, tabHost, viewPager);

        Bundle args = new Bundle();
        args.putLong("arg.route_id", routeId);
        args.putBoolean("arg.forward", true);
        args.putLong("arg.station_id", stationId);
        tabsAdapter.addTab(tabHost.newTabSpec("forward").setIndicator(createTabIndicator(R.string.label_forward)), RouteDetailsFragment.class, args);

        // A new Bundle keeps the forward tab's arguments apart from this one, so setting forward
        // to false below cannot change them.
        args = new Bundle();
        args.putLong("arg.route_id", routeId);
        args.putBoolean("arg.forward", false);
        args.putLong("arg.station_id", stationId);
        tabsAdapter.addTab(tabHost.newTabSpec("backward").setIndicator(createTabIndicator(R.string.label_backward)), RouteDetailsFragment.class, args);

        final Button btnShowMap = (Button) findViewById(R.id.route_map_image);
        btnShowMap.setOnClickListener(new RouteDetailsMapClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and menu_map opens the route map; both then fall through to the
        // base handler, whose result is returned.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_map:
            startActivity(Intents.routeMapIntent(routeId, routeName));
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
