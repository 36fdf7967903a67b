/*
 * Shows one station. A StationDetailsFragment in one slot loads it by id and reports back through
 * JourneyListener callbacks; onStationLoaded keeps the record, sets the title and favorite icon,
 * and places a MapFragment at the station's coordinates. The favorite control is hidden in
 * onPostCreate and shown by setFavoriteIcon; the favorite action writes the inverted flag to
 * StationTable, and refresh reloads both fragments found by tag. An ad frame is hidden in
 * landscape and shown otherwise, at creation and on configuration changes.
 */
package com.welvevik.traffic.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.model.DbRecord;
import com.welvevik.traffic.ui.fragments.JourneyListener;
import com.welvevik.traffic.ui.fragments.MapFragment;
import com.welvevik.traffic.ui.fragments.StationDetailsFragment;
import com.welvevik.traffic.util.TrafficLog;

public class StationDetailsActivity extends BaseActivity implements JourneyListener {
    /**
     * -1 when the extra is missing; passed to the fragment unchanged.
     */
    private long stationId = -1;
    /**
     * Null until onStationLoaded receives a non-null record; the favorite action and
     * onCreateOptionsMenu read it.
     */
    private DbRecord station;

    private View adFrame;

    /**
     * Any orientation other than landscape, including undefined, shows the ad frame.
     */
    private void updateAdVisibility(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adFrame.setVisibility(View.GONE);
        }
        else {
            adFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The favorite control is always made visible, and favorite only picks the selected or gray
     * icon. With a menu, a null item means the favorite item is looked up; without a menu, the
     * compat-bar button is updated.
     */
    public void setFavoriteIcon(MenuItem item, boolean favorite) {
        Menu menu = getSupportActionBar().getMenu();
        if (menu != null) {
            if (item == null) {
                item = menu.findItem(R.id.actionbar_fav);
            }
        }
        else {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.actionbar_compat);
            if (contentView != null) {
                ImageButton favButton = (ImageButton) contentView.findViewById(R.id.actionbar_fav);
                favButton.setImageResource(favorite ? R.drawable.btn_favorite_select : R.drawable.btn_favorite_gray);
                favButton.setVisibility(View.VISIBLE);
            }
        }

        if (item != null) {
            item.setVisible(true);
            item.setIcon(favorite ? R.drawable.btn_favorite_select : R.drawable.btn_favorite_gray);
        }
    }

    @Override
    public void onStationLoaded(DbRecord station) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        // A null record is ignored, leaving the title empty and any earlier station in place.
        if (station != null) {
            this.station = station;
            
            setTitle(this.station.name);
            setFavoriteIcon(null, station.favorite);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The map goes in under TAG_MAP_FRAGMENT so refresh can find it; each new load
            // replaces the previous map fragment.
            transaction.replace(R.id.activity_station_details_map_fragment_slot, MapFragment.newInstance(this.station.latitude, this.station.longitude),
                    "TAG_MAP_FRAGMENT");
            // This runs inside the loader's onLoadFinished, where a plain commit is refused.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public void onArrivalsRequested() {
        // Refresh is disabled while arrivals load and enabled again in onArrivalsFinished.
        getSupportActionBar().setRefreshEnabled(false);
    }

    @Override
    public void onArrivalsFinished() {
        getSupportActionBar().setRefreshEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only for changes the activity declares it handles; the ad frame then follows
        // the new orientation.
        super.onConfigurationChanged(newConfig);

        updateAdVisibility(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficLog.logVerbose(TrafficLog.MASK_UI);
        super.onCreate(savedInstanceState);

        // The title stays empty until onStationLoaded supplies the station name.
        setTitle("");
        setContentView(R.layout.activity_station_details);

        adFrame = findViewById(R.id.ad_frame);
        // Applies the starting orientation, since onConfigurationChanged only sees later changes.
        updateAdVisibility(getResources().getConfiguration().orientation);

        stationId = getIntent().getLongExtra("extra.station_id", -1);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag TAG_STATION_FRAGMENT lets refresh find this fragment again.
        transaction.replace(R.id.activity_station_details_fragment_slot, StationDetailsFragment.newInstance(this, stationId), "TAG_STATION_FRAGMENT");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_items_fav, menu);
        boolean result = super.onCreateOptionsMenu(menu);
        // The station record may have arrived before the menu existed.
        if (station != null) {
            setFavoriteIcon(null, station.favorite);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        case R.id.actionbar_fav:
            // station is set only in onStationLoaded. This writes the inverted flag and shows the
            // matching icon.
            StationTable.setFavorite(station.id, !station.favorite);
            setFavoriteIcon(item, !station.favorite);
            break;

        case R.id.menu_refresh:
            // Each fragment is refreshed only if present; the map fragment exists only after a
            // station has loaded.
            FragmentManager manager = getSupportFragmentManager();
            Fragment stationFragment = manager.findFragmentByTag("TAG_STATION_FRAGMENT");
            if (stationFragment != null) {
                StationDetailsFragment frag = (StationDetailsFragment)stationFragment;
                frag.reloadData();
            }

            Fragment mapFragment = manager.findFragmentByTag("TAG_MAP_FRAGMENT");
            if (mapFragment != null) {
                MapFragment frag = (MapFragment)mapFragment;
                frag.refreshStationMap();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A null menu means the compat bar is used; in both cases the favorite control is hidden
        // until setFavoriteIcon shows it.
        Menu menu = getSupportActionBar().getMenu();
        if (menu != null) {
            MenuItem favoriteItem = menu.findItem(R.id.actionbar_fav);
            favoriteItem.setVisible(false);
        }
        else {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.actionbar_compat);
            if (contentView != null) {
                ImageButton favButton = (ImageButton) contentView.findViewById(R.id.actionbar_fav);
                favButton.setVisibility(View.GONE);
            }
        }
    }

}
