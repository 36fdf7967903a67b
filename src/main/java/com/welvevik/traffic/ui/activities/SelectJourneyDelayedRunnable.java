/*
 * When run, switches the journey screen out of details mode.
 */
package com.welvevik.traffic.ui.activities;

class SelectJourneyDelayedRunnable implements Runnable {
    final SelectJourneyActivity activity;

    SelectJourneyDelayedRunnable(SelectJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setDetailsMode(false);
    }
}
