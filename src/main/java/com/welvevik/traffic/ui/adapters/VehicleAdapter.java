/*
 * List adapter that inflates a plain one-line item per row and fills it with the vehicle number
 * VehicleTable reads from the cursor. It starts with a null cursor and no auto-requery, so the
 * list stays empty until a cursor is swapped or changed in.
 */
package com.welvevik.traffic.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevik.traffic.db.VehicleTable;

/**
 * Lists vehicle numbers over a cursor that is supplied after construction.
 */
public class VehicleAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public VehicleAdapter(Context context) {
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(VehicleTable.getNumber(cursor));
    }
}
