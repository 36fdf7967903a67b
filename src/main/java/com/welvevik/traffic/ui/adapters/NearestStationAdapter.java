/*
 * Lists nearby stations with name and distance. Distances above 1000 show as kilometres with one
 * decimal, and others as whole metres. setStations copies the given items into the adapter's own
 * list. getView binds rows through a NearestStationViewHolder kept in the view's tag.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.util.NearestStation;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NearestStationAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList stations = new ArrayList();

    private Context context;

    public NearestStationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public NearestStation getNearestStation(int position) {
        return (NearestStation) stations.get(position);
    }

    /**
     * Copies the given list rather than keeping it, so later changes by the caller don't show
     * through, and null just empties the list. It does not call notifyDataSetChanged.
     */
    public void setStations(ArrayList stations) {
        this.stations.clear();
        if (stations != null) {
            this.stations.addAll(stations);
        }
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return getNearestStation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_neareststation, parent, false);

            NearestStationViewHolder viewHolder = new NearestStationViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_station_title);
            viewHolder.distanceView = (TextView) view.findViewById(R.id.list_item_station_distance);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        // A position past the end leaves the row as it was.
        if (position < stations.size()) {
            NearestStation station;
            try {
                station = (NearestStation) stations.get(position);
            } catch (Exception e) {
                // leave the row unbound if the item can't be read
                return view;
            }

            NearestStationViewHolder viewHolder = (NearestStationViewHolder) view.getTag();

            viewHolder.titleView.setText(station.stationName);
            viewHolder.stationId = station.stationId;

            StringBuilder sb = new StringBuilder();
            // Example: 1234.0 shows as 1.2 in the default locale's number format, followed by the
            // kilometres label. Exactly 1000.0 is not above the limit, so it shows as 1000 with
            // the meters label.
            if (station.distance > 1000.0f) {
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(1);
                sb.append(nf.format(station.distance / 1000.0f));
                sb.append(context.getString(R.string.label_kilometers));
            } else {
                // The cast drops the fraction, so 999.9 shows as 999.
                sb.append((int) station.distance);
                sb.append(context.getString(R.string.label_meters));
            }

            viewHolder.distanceView.setText(sb.toString());
        }

        return view;
    }

}
