/*
 * Base LinearLayout for journey stage rows. It only stores the Route, and subclasses inflate and
 * fill their own layouts.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.welvevik.traffic.model.Route;

public class StageView extends LinearLayout {

	protected Route stage;

	public StageView(Context context) {
		super(context);
	}

	public StageView(Context context, Route stage) {
		super(context);

		setStage(stage);
	}

	public void setStage(Route stage) {
		this.stage = stage;
	}
}
