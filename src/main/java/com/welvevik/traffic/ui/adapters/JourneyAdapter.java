/*
 * Lists journey options held as Segment objects. Each row shows its 1-based number, its time in
 * minutes, its cost and one transport icon per route. getView reuses a recycled row when it is
 * given one, with a JourneyViewHolder in the tag holding its views. spanValueAndUnit and
 * createUnitSpan draw the unit words smaller than the numbers.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.model.TransportType;

import java.util.ArrayList;

public class JourneyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Raw list, and every element is cast to Segment when read, so an element of another type
     * fails with ClassCastException.
     */
    private ArrayList journeys = new ArrayList();

    private Context context;

    public JourneyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public Segment getJourney(int position) {
        return (Segment) journeys.get(position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through. It
     * does not call notifyDataSetChanged.
     */
    public void setJourneys(ArrayList journeys) {
        this.journeys = journeys;
    }

    @Override
    public int getCount() {
        return journeys.size();
    }

    @Override
    public Object getItem(int position) {
        return getJourney(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay attached to a journey across
        // setJourneys calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only a fresh row is inflated and gets a new holder, since a recycled one already carries
        // its holder in the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_journey, parent, false);

            JourneyViewHolder viewHolder = new JourneyViewHolder();
            viewHolder.numberView = (TextView) view.findViewById(R.id.list_item_journey_number);
            viewHolder.timeView = (TextView) view.findViewById(R.id.list_item_journey_time);
            viewHolder.costView = (TextView) view.findViewById(R.id.list_item_journey_cost);
            viewHolder.linesLayout = (LinearLayout) view.findViewById(R.id.list_item_journey_line);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        Segment segment = (Segment) journeys.get(position);

        JourneyViewHolder viewHolder = (JourneyViewHolder) view.getTag();

        // Position 0 shows as 1.
        viewHolder.numberView.setText(String.valueOf(position + 1));

        // The minute value is segment.time divided by 60, and the unit label is drawn smaller.
        viewHolder.timeView.setText(spanValueAndUnit(String.valueOf(segment.time / 60), context.getString(R.string.label_minutes)));
        // The cast to int drops any fraction of the cost before display.
        viewHolder.costView.setText(spanValueAndUnit(String.valueOf((int) segment.cost), context.getString(R.string.label_rubles)));

        // Cleared first because a recycled row still holds the icons of the journey it showed
        // before.
        viewHolder.linesLayout.removeAllViews();
        for (Route route : segment.items) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same margin goes on both sides of each icon.
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.list_item_journey_dot_margin);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.list_item_journey_dot_margin);
            imageView.setLayoutParams(params);

            int imageId = -1;
            if (route.type.equals(TransportType.BUS)) {
                imageId = R.drawable.icon_vehicle_bus_black;
            } else if (route.type.equals(TransportType.TROLLEYBUS)) {
                imageId = R.drawable.icon_vehicle_trolley_black;
            } else if (route.type.equals(TransportType.TRAM)) {
                imageId = R.drawable.icon_vehicle_tram_black;
            } else if (route.type.equals(TransportType.BOAT)) {
                imageId = R.drawable.icon_vehicle_boat_black;
            } else if (route.type.equals(TransportType.SUBWAY)) {
                imageId = R.drawable.icon_vehicle_subway;
            }
            // Routes of any other type add no icon, so a row can show fewer icons than its segment
            // has routes.
            if (imageId != -1) {
                imageView.setImageResource(imageId);

                viewHolder.linesLayout.addView(imageView, params);
            }
        }

        return view;
    }

    private SpannableStringBuilder spanValueAndUnit(String value, String unit) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(value);
        ssb.append(" ");
        ssb.append(unit);
        // The span starts unit.length() characters before the end, so only the unit is restyled.
        // For "12 min" the length is 6 and the unit is 3 characters, so the span covers 3 to 6.
        ssb.setSpan(createUnitSpan(), ssb.length() - unit.length(), ssb.length(), 0);
        return ssb;
    }

    private static TextAppearanceSpan createUnitSpan() {
        // make the units a little smaller than the number
        // Truncates the pixel size to whole pixels, so 13.5 becomes 13.
        int unitSize = (int) TheApplication.getAppContext().getResources()
                .getDimension(R.dimen.list_item_journey_min_font_size);
        return new TextAppearanceSpan(null, Typeface.NORMAL, unitSize, null, null);
    }


}
