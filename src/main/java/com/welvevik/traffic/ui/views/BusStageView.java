/*
 * Renders a road, rail or water transport stage. The layout shows a label built from the type
 * word, route name and stop count, a type icon, and the route's from and to stop names. Route type
 * selects both the word and the icon. A boat gets an icon but no word, so its label starts with a
 * space. Any other type gets neither, and the icon stays as inflated.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.TransportType;

public class BusStageView extends StageView {

	public BusStageView(Context context, Route route) {
		// route and route.type must be non-null, because type is compared with equals below.
		super(context, route);

		LayoutInflater.from(context).inflate(R.layout.bus_journey_stage, this, true);

		TextView transportLabel = (TextView) findViewById(R.id.transport_label);
		ImageView transportIcon = (ImageView) findViewById(R.id.transport_icon);

		StringBuilder message = new StringBuilder();

		// -1 means no type matched, so setImageResource is skipped.
		int iconResId = -1;

		if (route.type.equals(TransportType.BUS)) {
			message.append(context.getString(R.string.label_bus));
			iconResId = R.drawable.icon_vehicle_bus_black;
		} else if (route.type.equals(TransportType.TROLLEYBUS)) {
			message.append(context.getString(R.string.label_trolley));
			iconResId = R.drawable.icon_vehicle_trolley_black;
		} else if (route.type.equals(TransportType.TRAM)) {
			message.append(context.getString(R.string.label_tram));
			iconResId = R.drawable.icon_vehicle_tram_black;
		} else if (route.type.equals(TransportType.BOAT)) {
			iconResId = R.drawable.icon_vehicle_boat_black;
		}

		if (iconResId != -1) {
			transportIcon.setImageResource(iconResId);
		}

		// Example: with name 5 and stopCount 12, this appends " 5 (12 " plus the stops label and ")"
		// after the type label.
		message
				.append(" ").append(route.name)
				.append(" ").append("(")
				.append(route.stopCount).append(" ")
				.append(context.getString(R.string.label_stops_shot)).append(")");

		transportLabel.setText(message.toString());

		TextView startStageName = (TextView) findViewById(R.id.start_stage_name);
		startStageName.setText(route.from);

		TextView finishStageName = (TextView) findViewById(R.id.finish_stage_name);
		finishStageName.setText(route.to);
	}
}
