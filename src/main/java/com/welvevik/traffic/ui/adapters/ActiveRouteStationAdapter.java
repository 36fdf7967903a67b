/*
 * Fills a station list from a database cursor, one row per route at a station, and marks the row
 * whose station id matches the id given at construction with an extra styled label. newView
 * inflates a row and caches its views in an ActiveRouteStationViewHolder stored as the tag.
 * bindView reads that holder back for each cursor row. Each bind attaches fresh listeners that
 * carry the row's values and report through the shared callbacks field.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.db.RouteStationTable;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.activities.StationEventListener;

public class ActiveRouteStationAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    /**
     * Package-private so the listener classes in this package can call back through it.
     */
    StationEventListener callbacks;

    /**
     * A value of -1 means no station is marked.
     */
    private long activeStationId = -1;

    public ActiveRouteStationAdapter(Context context, StationEventListener callbacks, long activeStationId) {
        // Starts with no cursor and without auto-requery, so a cursor has to be supplied later,
        // for example through changeCursor or swapCursor.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
        this.callbacks = callbacks;
        this.activeStationId = activeStationId;
    }

    private static ForegroundColorSpan createActiveColorSpan() {
        return new ForegroundColorSpan(TheApplication.getAppContext().getResources()
                .getColor(R.color.active_station_color));
    }

    private static TextAppearanceSpan createSmallTextSpan() {
        return new TextAppearanceSpan(null, Typeface.NORMAL, (int) TheApplication.getAppContext().getResources()
                .getDimension(R.dimen.route_action_station_text_size), null, null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_routestation, parent, false);

        ActiveRouteStationViewHolder viewHolder = new ActiveRouteStationViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_vehicle_title);
        viewHolder.scheduleIcon = view.findViewById(R.id.schedule);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ActiveRouteStationViewHolder viewHolder = (ActiveRouteStationViewHolder) view.getTag();

        String stationName = RouteStationTable.getStationTitle(cursor);
        long stationId = RouteStationTable.getStationId(cursor);

        // Example: with the name Central the builder holds "Central " of length 8. The label is
        // appended after it, and both spans cover index 8 to the end, so only the label is small
        // and coloured.
        if (activeStationId != -1 && activeStationId == stationId) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(stationName);
            ssb.append(" ");
            int len = ssb.length();
            ssb.append(TheApplication.getAppContext().getString(R.string.label_you_are_here));
            ssb.setSpan(createSmallTextSpan(), len, ssb.length(), 0);
            ssb.setSpan(createActiveColorSpan(), len, ssb.length(), 0);
            viewHolder.titleView.setText(ssb);
        } else {
            viewHolder.titleView.setText(stationName);
        }
        // A new listener on each bind keeps the click tied to the station id of the row now shown,
        // even after the view is recycled.
        view.setOnClickListener(new ActiveStationClickListener(this, stationId));

        String routeNumber = RouteStationTable.getRouteNumber(cursor);
        String typeLabel = "";
        // The type must not be null, since equals is called on it. Types other than the three
        // below leave typeLabel empty.
        TransportType type = RouteStationTable.getRouteVehicleType(cursor);
        if (type.equals(TransportType.BUS)) {
            typeLabel = context.getString(R.string.label_bus);
        } else if (type.equals(TransportType.TROLLEYBUS)) {
            typeLabel = context.getString(R.string.label_trolley);
        } else if (type.equals(TransportType.TRAM)) {
            typeLabel = context.getString(R.string.label_tram);
        }

        viewHolder.scheduleIcon.setOnClickListener(new ActiveStationActionListener(this, typeLabel, routeNumber, stationId, stationName));
    }
}
