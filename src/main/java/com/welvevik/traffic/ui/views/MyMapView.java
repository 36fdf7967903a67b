/*
 * Map view that zooms in on a double tap. Each touch-down is timed in onInterceptTouchEvent. A
 * second down less than 250 ms after the last one zooms in, keeping the tapped point fixed, and
 * resets the timer, so a third quick tap begins a new pair. Every event is still passed on to
 * MapView.
 */
package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class MyMapView extends MapView {

    private long lastTapTime = -1L;

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final long thisTime = System.currentTimeMillis();
            if (thisTime - lastTapTime < 250) {
                MapController controller = getController();
                controller.zoomInFixing((int) ev.getX(), (int) ev.getY());

                lastTapTime = -1L;
            } else {
                lastTapTime = thisTime;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
