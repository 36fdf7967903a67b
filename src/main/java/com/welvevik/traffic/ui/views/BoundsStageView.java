package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevik.traffic.R;

public class BoundsStageView extends StageView {

	public BoundsStageView(Context context, JourneyBound bound, String label) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.bounds_journey_stage, this, true);

		ImageView stageIcon = (ImageView) findViewById(R.id.stage_icon);
		// bound must not be null. Every value other than START gets the finish icon, and label is
		// shown as given.
		if (bound.equals(JourneyBound.START)) {
			stageIcon.setImageResource(R.drawable.icon_start_small_noshadow);
		} else {
			stageIcon.setImageResource(R.drawable.icon_finish_small_noshadow);
		}
		
		TextView boundLabel = (TextView) findViewById(R.id.journey_bound_label);
		boundLabel.setText(label);
	}
}
