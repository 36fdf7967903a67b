/*
 * Shows station titles from a cursor, one per row. The title view and the station id are cached in
 * a FavoriteStationViewHolder tag, so other code can read the id from a row view.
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

public class FavoriteStationAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public FavoriteStationAdapter(Context context) {
        // Starts without a cursor and without auto-requery, so one must be supplied later.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_favorite_station, parent, false);

        FavoriteStationViewHolder viewHolder = new FavoriteStationViewHolder();
        viewHolder.title = (TextView) view.findViewById(R.id.list_item_station_title);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FavoriteStationViewHolder viewHolder = (FavoriteStationViewHolder) view.getTag();

        viewHolder.title.setText(StationTable.getTitle(cursor));
        viewHolder.stationId = StationTable.getId(cursor);
    }

    /**
     * Returns the station id from StationTable instead of the default id column.
     * CursorAdapter.getItem moves the cursor to the position first, so the id read belongs to that
     * row.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return StationTable.getId(cursor);
    }
}
