/*
 * Caches a route row's views plus the id, number, title and type label last bound to it.
 */
package com.welvevik.traffic.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class RouteViewHolder {
    public long id;

    public TextView titleView;

    public TextView numberView;

    public ImageView iconView;

    public String number;

    public String title;

    public String typeLabel;
}
