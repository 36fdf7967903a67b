/*
 * Builds nearest-station rows through the adapter from NearestStation objects with set distances
 * and reads each row's distance label back.
 */
package com.welvevik.traffic.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.util.NearestStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Distance labels of the nearest-station rows: whole metres up to 1 km, kilometres with one
 * decimal above.
 */
@RunWith(RobolectricTestRunner.class)
public class NearestStationAdapterTest {

    @Test
    public void distancesShowInMetresUpToOneKilometreAndInKilometresAbove() {
        // Paired with the labels below: 999.9 is cut to "999 м", not rounded; 1000 still shows in
        // metres; 1000.5 shows "1 км" with no decimal; 1260 rounds to "1.3 км"; 4999 to "5 км".
        float[] distances = { 0f, 999.9f, 1000f, 1000.5f, 1260f, 4999f };
        String[] labels = { "0 м", "999 м", "1000 м", "1 км", "1.3 км", "5 км" };
        ArrayList stations = new ArrayList();
        for (float distance : distances) {
            NearestStation station = new NearestStation();
            station.stationName = "s" + distance;
            station.distance = distance;
            stations.add(station);
        }
        NearestStationAdapter adapter = new NearestStationAdapter(RuntimeEnvironment.getApplication());
        adapter.setStations(stations);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < labels.length; i++) {
            // A null convertView makes the adapter build each row fresh, so no row reuses
            // another's label.
            View row = adapter.getView(i, null, parent);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.list_item_station_distance)).getText().toString());
        }
    }
}
