/*
 * Lists the routes serving a station from a cursor, with vehicle icon, number and type label. A
 * minutes value is shown when setArrivals has supplied an arrival for that route. setArrivals
 * fills a map keyed by Stop.name, and bindView looks it up by the row's route number, so the two
 * must hold matching strings. Each bind attaches a row listener and a schedule-icon listener that
 * report through the shared callbacks field.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.db.RouteStationTable;
import com.welvevik.traffic.model.Stop;
import com.welvevik.traffic.model.TransportType;
import com.welvevik.traffic.ui.activities.RouteEventListener;
import com.welvevik.traffic.util.IndexedList;

import java.util.HashMap;

public class RouteStationAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    /**
     * Raw map from stop name to the Stop with the smallest arrivalTime, emptied and refilled by
     * setArrivals.
     */
    private HashMap arrivalsByName = new HashMap();

    /**
     * Package-private so the listener classes in this package can use it.
     */
    RouteEventListener callbacks;

    public RouteStationAdapter(Context context, RouteEventListener callbacks) {
        // Starts with no cursor and without auto-requery.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
        this.callbacks = callbacks;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_routestation, parent, false);

        RouteStationViewHolder viewHolder = new RouteStationViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_vehicle_title);
        viewHolder.numberView = (TextView) view.findViewById(R.id.list_item_vehicle_number);
        viewHolder.timeView = (TextView) view.findViewById(R.id.list_item_time);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.list_item_vehicle_icon);
        viewHolder.scheduleIcon = (ImageView) view.findViewById(R.id.schedule);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RouteStationViewHolder viewHolder = (RouteStationViewHolder) view.getTag();

        int imageId = -1;
        // The type must not be null, because equals is called on it. Any type other than bus,
        // trolleybus or tram leaves typeLabel empty and imageId at -1.
        TransportType type = RouteStationTable.getRouteVehicleType(cursor);
        String typeLabel = "";
        if (type.equals(TransportType.BUS)) {
            typeLabel = context.getString(R.string.label_bus);
            imageId = R.drawable.icon_vehicle_bus;
        } else if (type.equals(TransportType.TROLLEYBUS)) {
            typeLabel = context.getString(R.string.label_trolley);
            imageId = R.drawable.icon_vehicle_trolley;
        } else if (type.equals(TransportType.TRAM)) {
            typeLabel = context.getString(R.string.label_tram);
            imageId = R.drawable.icon_vehicle_tram;
        } else if (type.equals(TransportType.BOAT)) {
        }
        if (imageId != -1) {
            viewHolder.iconView.setImageResource(imageId);
        }

        String routeNumber = RouteStationTable.getRouteNumber(cursor);
        viewHolder.numberView.setText(routeNumber);
        // Made visible on every bind, so the number shows whatever visibility state a recycled
        // view had.
        viewHolder.numberView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(typeLabel);

        // ищем маршрут в map-ке; если он там есть, показываем время

        Stop stop = (Stop) arrivalsByName.get(routeNumber);
        // A known arrival shows its arrivalTime value with the minutes label and hides the schedule
        // icon. Otherwise the time is blanked and the icon is shown.
        if (stop != null) {
            long arrivalTime = stop.arrivalTime;
            String minutes = TheApplication.getAppContext().getString(R.string.label_minutes);
            // Example: an arrivalTime of 4 shows as 4, a space, then the minutes label.
            viewHolder.timeView.setText(arrivalTime + " " + minutes);
            viewHolder.scheduleIcon.setVisibility(View.GONE);
        } else {
            viewHolder.timeView.setText("");
            viewHolder.scheduleIcon.setVisibility(View.VISIBLE);
        }

        long routeId = RouteStationTable.getRouteId(cursor);
        String title = RouteStationTable.getStationDescription(cursor);
        // The station description becomes the route title.
        view.setOnClickListener(new RouteStationClickListener(this, routeId, typeLabel, routeNumber, title));

        // The schedule listener gets the station id and title, while the row listener got the
        // route id.
        long stationId = RouteStationTable.getStationId(cursor);
        String stationName = RouteStationTable.getStationTitle(cursor);

        viewHolder.scheduleIcon.setOnClickListener(
                new RouteStationActionListener(this, typeLabel, routeNumber, stationId, stationName));
    }

    /**
     * Rebuilds the lookup from scratch, and arrivals must not be null. For each name the smallest
     * arrivalTime wins and ties keep the first: 5 then 3 keeps 3, and 3 then 5 also keeps 3.
     */
    public void setArrivals(IndexedList arrivals) {
        // Clearing first drops arrivals from an earlier call that are missing from this one.
        arrivalsByName.clear();
        for (Object o : arrivals) {
            Stop stop = (Stop) o;
            // The lookup is by name, so stops that share a name compete for one entry.
            Stop oldStop = (Stop) arrivalsByName.get(stop.name);
            if (oldStop != null) {
                if (oldStop.arrivalTime <= stop.arrivalTime) {
                    continue;
                }
            }
            arrivalsByName.put(stop.name, stop);
        }

        // Rebinds the visible rows so their times follow the new map.
        notifyDataSetChanged();
    }
}
