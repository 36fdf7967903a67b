/*
 * Holds attribute id arrays for custom styleables, with index constants giving each attribute's
 * position in its array, in the shape obtainStyledAttributes and TypedArray lookups expect.
 */
package com.welvevik.traffic;

public final class Styleable {
    public static final int[] AppTheme = {
        0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
    };
    /**
     * Indexes count from zero, so index 2 is the third id in AppTheme.
     */
    public static final int AppTheme_actionbarCompatItemHomeStyle = 2;
    public static final int AppTheme_actionbarCompatItemStyle = 1;
    public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 3;
    public static final int AppTheme_actionbarCompatTitleStyle = 0;
    public static final int[] BezelImageView = {
        0x7f010005, 0x7f010006
    };
    public static final int BezelImageView_borderDrawable = 1;
    public static final int BezelImageView_maskDrawable = 0;
    public static final int[] SelectMapPointButton = {
        0x7f010000
    };
    public static final int SelectMapPointButton_defaultIcon = 0;
}
