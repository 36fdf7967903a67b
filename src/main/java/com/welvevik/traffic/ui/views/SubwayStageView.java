/*
 * Builds a subway stage: a header with the stop count, then one SubwayStageItemView row for each
 * kept point. The route's segments are filtered in order. Start and transfer points are kept. Any
 * other point is kept only if it is the last segment, and it is then relabeled FINISH. A transfer
 * that is last is followed by an added finish point. Rows are added to subwayStages_container.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.TheApplication;
import com.welvevik.traffic.model.PointKind;
import com.welvevik.traffic.model.Route;
import com.welvevik.traffic.model.Trip;
import com.welvevik.traffic.model.TripPoint;

import java.util.ArrayList;

public class SubwayStageView extends StageView {

    /**
     * Points to render in route order, filled once by the constructor.
     */
    ArrayList stageItems = new ArrayList();

    public SubwayStageView(Context context, Route route) {
        super(context, route);

        LayoutInflater.from(context).inflate(R.layout.subway_journey_stage, this, true);
        TextView label = (TextView) findViewById(R.id.transport_label);

        final String stopsShortMark = context.getString(R.string.label_stops_shot);
        final String subwayName = context.getString(R.string.label_subway);

        // Example: stopCount 7 gives the subway word, then " (7 ", the stops label and ")".
        label.setText(subwayName + " (" + route.stopCount + " " + stopsShortMark + ")");

        // Each segment is cast to TripPoint, so the list must hold only TripPoints.
        for (Trip stage : (ArrayList<Trip>) route.segments) {
            TripPoint segment = (TripPoint) stage;

            if (segment.kind.equals(PointKind.START)) {
                stageItems.add(segment);
            } else if (segment.kind.equals(PointKind.TRANSFER)) {
                stageItems.add(segment);

                // Если пересадка — последний этап маршрута,
                // добавляем после неё конечную станцию.
                if (route.segments.indexOf(stage) == (route.segments.size() - 1)) {
                    // The added finish copies the transfer's to and lineNumber, so its icon uses
                    // that line.
                    TripPoint finish = new TripPoint();
                    finish.to = segment.to;
                    finish.kind = PointKind.FINISH;
                    finish.lineNumber = segment.lineNumber;

                    stageItems.add(finish);
                }

            } else {
                // indexOf returns the first equal element, so a last segment that equals an
                // earlier one is not treated as last. Non-last points of this kind are dropped.
                if (route.segments.indexOf(stage) == (route.segments.size() - 1)) {
                    // This changes the kind on the route's own TripPoint, not on a copy.
                    segment.kind = PointKind.FINISH;
                    stageItems.add(segment);
                }
            }
        }

        for (Object item : stageItems) {
            LinearLayout container = (LinearLayout) findViewById(R.id.subwayStages_container);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Rows are inflated with the application context, so they take the application's theme
            // rather than this view's context.
            container.addView(new SubwayStageItemView(TheApplication.getAppContext(), (TripPoint) item), layoutParams);
        }
    }
}
