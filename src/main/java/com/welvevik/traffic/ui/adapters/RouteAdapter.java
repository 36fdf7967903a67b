/*
 * Lists routes from a cursor with number, description and a vehicle icon. newView caches the views
 * in a RouteViewHolder tag. bindView also copies the row's id, number, title and type label into
 * that holder, so code that has only the row view can read them.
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
import com.welvevik.traffic.db.RouteStationTable;

public class RouteAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public RouteAdapter(Context context) {
        // No cursor and no auto-requery until one is supplied later.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_route, parent, false);

        RouteViewHolder viewHolder = new RouteViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.list_item_route_title);
        viewHolder.numberView = (TextView) view.findViewById(R.id.list_item_route_number);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.list_item_route_icon);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RouteViewHolder viewHolder = (RouteViewHolder) view.getTag();

        // Every holder field is rewritten on each bind, so the holder describes the row now shown
        // and not an earlier one.
        viewHolder.id = RouteStationTable.getId(cursor);

        // number
        String routeNumber = RouteStationTable.getRouteNumber(cursor);
        viewHolder.number = routeNumber;
        viewHolder.numberView.setText(routeNumber);

        String title = RouteStationTable.getRouteDescription(cursor);
        viewHolder.titleView.setText(title);
        viewHolder.title = title;

        int imageId = -1;
        // Switching on a null type throws. Types other than bus, trolleybus and tram get an
        // empty typeLabel and no icon.
        switch (RouteStationTable.getRouteVehicleType(cursor)) {
            case BUS:
                viewHolder.typeLabel = context.getString(R.string.label_bus);
                imageId = R.drawable.icon_vehicle_bus;
                break;
            case TROLLEYBUS:
                viewHolder.typeLabel = context.getString(R.string.label_trolley);
                imageId = R.drawable.icon_vehicle_trolley;
                break;
            case TRAM:
                viewHolder.typeLabel = context.getString(R.string.label_tram);
                imageId = R.drawable.icon_vehicle_tram;
                break;
            default:
                viewHolder.typeLabel = "";
                break;
        }

        // Clearing the drawable when no icon matched stops a recycled row from keeping the
        // previous route's icon.
        if (imageId != -1) {
            viewHolder.iconView.setImageResource(imageId);
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
    }
}
