/*
 * Lists station titles from a cursor and stores each row's station id in its StationViewHolder
 * tag, so code that holds the row view can read which station it shows.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.db.StationTable;

public class StationAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public StationAdapter(Context context) {
        // Starts with no cursor and without auto-requery, so one must be supplied later.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_station, parent, false);

        StationViewHolder viewHolder = new StationViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_station_title);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        StationViewHolder viewHolder = (StationViewHolder) view.getTag();

        viewHolder.titleView.setText(StationTable.getTitle(cursor));
        // Set on each bind, so a recycled view does not keep the id of the station it showed
        // before.
        viewHolder.stationId = StationTable.getId(cursor);
    }
}
