/*
 * Two journey ends; BoundsStageView uses the start icon only for START.
 */
package com.welvevik.traffic.ui.views;

public enum JourneyBound {

    START,
    FINISH;
}
