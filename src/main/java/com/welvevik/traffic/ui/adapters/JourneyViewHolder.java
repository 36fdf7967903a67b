/*
 * Caches the number, time, cost and route-icon views of one journey row.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

public class JourneyViewHolder {

    public TextView numberView;

    public TextView timeView;

    public TextView costView;

    public LinearLayout linesLayout;
}
