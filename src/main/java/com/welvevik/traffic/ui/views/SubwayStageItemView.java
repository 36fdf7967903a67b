/*
 * Builds one subway row and fills its text and icon from a TripPoint. A start row shows point.from
 * aligned to the top. A transfer row shows point.label above point.from, centered. A finish row
 * shows point.to aligned to the bottom. Any other kind leaves both text and icon as inflated.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.model.PointKind;
import com.welvevik.traffic.model.TripPoint;

/**
 * One row of a subway stage. The icon is chosen by point kind and line number, plus the previous
 * line for transfers. The row is blank when nothing matches.
 */
public class SubwayStageItemView extends LinearLayout {

	public SubwayStageItemView(Context context, TripPoint point) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.subway_stage_item, this, true);

		ImageView stageIcon = (ImageView) findViewById(R.id.stage_icon);
		TextView stageName = (TextView) findViewById(R.id.stage_name);

		// Stays -1 for line numbers outside 1 to 5 and for transfer pairs without a drawable; the
		// text is still set.
		int iconResId = -1;

		// point.kind must be non-null, since equals is called on it.
		if (point.kind.equals(PointKind.START)) {
			switch (point.lineNumber) {
				case 1:
					iconResId = R.drawable.line1_start_station;
					break;
				case 2:
					iconResId = R.drawable.line2_start_station;
					break;
				case 3:
					iconResId = R.drawable.line3_start_station;
					break;
				case 4:
					iconResId = R.drawable.line4_start_station;
					break;
				case 5:
					iconResId = R.drawable.line5_start_station;
					break;
			}

			stageName.setText(point.from);
			stageName.setGravity(Gravity.TOP);
		} else if (point.kind.equals(PointKind.TRANSFER)) {
			// For a transfer, previous line N and line M select the lineN_to_lineM drawable. For
			// example, line 2 after line 1 gives line1_to_line2_transfer. Pairs not listed get
			// no icon.
			switch (point.lineNumber) {
				case 1:
					if (point.previousLineNumber == 2) {
						iconResId = R.drawable.line2_to_line1_transfer;
					} else if (point.previousLineNumber == 3) {
						iconResId = R.drawable.line3_to_line1_transfer;
					} else if (point.previousLineNumber == 4) {
						iconResId = R.drawable.line4_to_line1_transfer;
					} else if (point.previousLineNumber == 5) {
						iconResId = R.drawable.line5_to_line1_transfer;
					}
					break;
				case 2:
					if (point.previousLineNumber == 1) {
						iconResId = R.drawable.line1_to_line2_transfer;
					} else if (point.previousLineNumber == 3) {
						iconResId = R.drawable.line3_to_line2_transfer;
					} else if (point.previousLineNumber == 4) {
						iconResId = R.drawable.line4_to_line2_transfer;
					} else if (point.previousLineNumber == 5) {
						iconResId = R.drawable.line5_to_line2_transfer;
					}
					break;
				case 3:
					if (point.previousLineNumber == 1) {
						iconResId = R.drawable.line1_to_line3_transfer;
					} else if (point.previousLineNumber == 2) {
						iconResId = R.drawable.line2_to_line3_transfer;
					} else if (point.previousLineNumber == 4) {
						iconResId = R.drawable.line4_to_line3_transfer;
					}
					break;
				case 4:
					if (point.previousLineNumber == 1) {
						iconResId = R.drawable.line1_to_line4_transfer;
					} else if (point.previousLineNumber == 3) {
						iconResId = R.drawable.line3_to_line4_transfer;
					} else if (point.previousLineNumber == 2) {
						iconResId = R.drawable.line2_to_line4_transfer;
					} else if (point.previousLineNumber == 5) {
						iconResId = R.drawable.line5_to_line4_transfer;
					}
					break;
				case 5:
					if (point.previousLineNumber == 1) {
						iconResId = R.drawable.line1_to_line5_transfer;
					} else if (point.previousLineNumber == 2) {
						iconResId = R.drawable.line2_to_line5_transfer;
					} else if (point.previousLineNumber == 4) {
						iconResId = R.drawable.line4_to_line5_transfer;
					}
					break;
			}

			// Java string concatenation turns a null label into the text "null".
			stageName.setText(point.label + "\n" + point.from);
			stageName.setGravity(Gravity.CENTER_VERTICAL);
		} else if (point.kind.equals(PointKind.FINISH)) {
			// Finish uses point.to; SubwayStageView's added finish points set only to, kind and
			// lineNumber.
			switch (point.lineNumber) {
				case 1:
					iconResId = R.drawable.line1_finish_station;
					break;
				case 2:
					iconResId = R.drawable.line2_finish_station;
					break;
				case 3:
					iconResId = R.drawable.line3_finish_station;
					break;
				case 4:
					iconResId = R.drawable.line4_finish_station;
					break;
				case 5:
					iconResId = R.drawable.line5_finish_station;
					break;
			}

			stageName.setText(point.to);
			stageName.setGravity(Gravity.BOTTOM);
		}

		if (iconResId != -1) {
			// Set as the background, so the drawable stretches to the ImageView's bounds.
			stageIcon.setBackgroundResource(iconResId);
		}
	}
}
