// Stands in for the chart library's LimitLine.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
    /**
     * The library's enum also has LEFT_TOP and LEFT_BOTTOM.
     */
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    public final float limit;
    public final String label;
    // in pixels
    public float mLineWidth = 2f;
    public DashPathEffect mDashPathEffect;
    public LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }
}
