// Stands in for the chart library's ComponentBase: what axes, legend, description and limit lines share.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    public boolean mEnabled = true;
    // in pixels
    public float mYOffset = Utils.convertDpToPixel(5f);
    public float textSize = Utils.convertDpToPixel(10f);

    /** Given in dp, kept between 6 and 24 dp, stored in pixels. */
    public void setTextSize(float size) {
        textSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }
}
