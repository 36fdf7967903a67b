/*
 * Lets the user pick one of several journeys between start and finish coordinates given in the
 * intent. onCreate puts a JourneyListFragment in the fragment slot; when segments arrive through
 * onJourneysLoaded they are copied into journeys and used to fill the start and finish labels.
 * Choosing an index adds a JourneyDetailsFragment over the list on the back stack and registers a
 * JourneyBackStackListener for that index. On Honeycomb and later a map menu item opens directions
 * for the selected journey; on older versions an image button added to the compat bar gets a
 * SelectJourneyClickListener, and setMapMenuVisible shows or hides whichever exists.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevik.traffic.Intents;
import com.welvevik.traffic.R;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.ui.fragments.JourneyDetailsFragment;
import com.welvevik.traffic.ui.fragments.JourneyListFragment;
import com.welvevik.traffic.ui.fragments.SelectionListener;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.IndexedList;
import com.welvevik.traffic.util.TrafficLog;

public class SelectJourneyActivity extends BaseActivity implements SelectionListener {
    /**
     * Filled by onJourneysLoaded. The indices from onIndexSelected and selectedIndex both refer
     * into this list.
     */
    IndexedList journeys = new IndexedList();

    TextView subtitleView;

    private TextView startLabel;
    private TextView finishLabel;

    /**
     * Each coordinate defaults to 0.0 when its extra is missing; all four go to the list fragment
     * and back the reverse-geocoded label text.
     */
    private double startLatitude;
    private double startLongitude;
    private double finishLatitude;
    private double finishLongitude;

    private ImageView mapButton;
    /**
     * Starts at -1; the map action reads the journey at this index and passes selectedIndex + 1
     * with it, so index 0 goes with 1.
     */
    int selectedIndex = -1;

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_journey);

        setTitle(R.string.label_new_route_title);
        startLabel = (TextView)findViewById(R.id.journey_start_label);
        finishLabel = (TextView)findViewById(R.id.journey_finish_label);
        subtitleView = (TextView)findViewById(R.id.subTitle_text);

        Intent intent = getIntent();

        startLatitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_START_LATITUDE", 0.0);
        startLongitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_START_LONGITUDE", 0.0);
        finishLatitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_FINISH_LATITUDE", 0.0);
        finishLongitude = intent.getDoubleExtra("com.welvevik.traffic.EXTRA_FINISH_LONGITUDE", 0.0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace without a back stack entry makes the list the bottom screen, so the back stack
        // is empty while only the list shows.
        transaction.replace(R.id.activity_select_jorney_fragment_slot, JourneyListFragment.newInstance(this, startLatitude, startLongitude, finishLatitude, finishLongitude));
        transaction.commit();
    }

    @Override
    public void onIndexSelected(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new back stack listener is added on each selection and is handed the manager and the
        // chosen index.
        fragmentManager.addOnBackStackChangedListener(new JourneyBackStackListener(this, fragmentManager, index));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add rather than replace keeps the list fragment underneath, so popping the back stack
        // shows it again; the cast requires a Segment at that index.
        transaction.add(R.id.activity_select_jorney_fragment_slot, JourneyDetailsFragment.newInstance((Segment)journeys.get(index)));
        transaction.addToBackStack("show_details_transaction");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Below Honeycomb nothing is inflated here; onPostCreate adds a map image button to the
        // compat bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getMenuInflater().inflate(R.menu.menu_items_map, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Up pops the details fragment when one is on the back stack and finishes the activity
            // only from the list.
            if(fragmentManager.getBackStackEntryCount() == 0){
                finish();
            }
            else {
                fragmentManager.popBackStack();
            }
            break;
        }
        case R.id.menu_map: {
            startActivity(Intents.directionsMapIntent((Segment)journeys.get(selectedIndex), selectedIndex + 1));
            break;
        }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // On Honeycomb and later the map item starts hidden, since the list shows first; the
        // compat button is added without a visibility change here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Menu menu = getSupportActionBar().getMenu();
            if (menu != null) {
                MenuItem mapItem = menu.findItem(R.id.menu_map);
                mapItem.setVisible(false);
            }
        }
        else {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.actionbar_compat);
            LayoutInflater inflater = LayoutInflater.from(this);
            mapButton = (ImageView) inflater.inflate(R.layout.map_button, contentView, false);

            mapButton.setOnClickListener(new SelectJourneyClickListener(this));

            contentView.addView(mapButton);
        }

        // Posts a SelectJourneyDelayedRunnable through startLabel to run after 200 ms.
        startLabel.postDelayed(new SelectJourneyDelayedRunnable(this), 200);
    }

    @Override
    public void onJourneysLoaded(IndexedList segmentList) {
        // The whole list is replaced, so indices from an earlier load no longer apply; an empty
        // input leaves both labels unchanged.
        journeys.clear();
        journeys.addAll(segmentList);

        if (!journeys.isEmpty()) {
            // An empty label takes the first segment's address, or the reverse-geocoded
            // coordinates when that address is empty; a label that already has text is overwritten
            // with the geocoded coordinates. For example, with start address "Main St" the first
            // load shows "Main St" and a later load shows the geocoded text.
            if (TextUtils.isEmpty(startLabel.getText())) {
                String startName = ((Segment)journeys.get(0)).startAddress;
                if (!TextUtils.isEmpty(startName)) {
                    startLabel.setText(startName);
                }
                else {
                    startLabel.setText(GeoUtils.reverseGeocode(startLatitude, startLongitude));
                }
            } else {
                startLabel.setText(GeoUtils.reverseGeocode(startLatitude, startLongitude));
            }

            if (TextUtils.isEmpty(finishLabel.getText())) {
                String finishName = ((Segment)journeys.get(0)).finishAddress;
                if (!TextUtils.isEmpty(finishName)) {
                    finishLabel.setText(finishName);
                }
                else {
                    finishLabel.setText(GeoUtils.reverseGeocode(finishLatitude, finishLongitude));
                }
            }
            else {
                finishLabel.setText(GeoUtils.reverseGeocode(finishLatitude, finishLongitude));
            }
        }
    }

    /**
     * Details mode shows the map action; the list mode hides it.
     */
    void setDetailsMode(boolean detailsMode) {
        setMapMenuVisible(detailsMode);
    }

    public void setMapMenuVisible(boolean visible) {
        // A non-null menu means the native action bar; otherwise mapButton is changed, but only
        // when the compat bar container exists.
        Menu menu = getSupportActionBar().getMenu();
        if (menu != null) {
            MenuItem mapItem = menu.findItem(R.id.menu_map);
            if (mapItem != null) {
                mapItem.setVisible(visible);
            }
        }
        else {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.actionbar_compat);
            if (contentView != null) {
                mapButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
