/*
 * Walking stage row that shows only route.name in the walk_distance text; no other route field is
 * displayed.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.Route;

public class WalkStageView extends StageView {

	public WalkStageView(Context context, Route stage) {
		super(context, stage);

		LayoutInflater.from(context).inflate(R.layout.walk_journey_stage, this, true);

		TextView distance = (TextView) findViewById(R.id.walk_distance);
		distance.setText(stage.name);
	}
}
