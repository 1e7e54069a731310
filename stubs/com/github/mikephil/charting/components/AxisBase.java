// Stands in for the chart library's AxisBase: the settings an axis is given.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    public ValueFormatter mAxisValueFormatter;
    public float mGranularity = 1f;
    public boolean mGranularityEnabled;
    public boolean mForceLabels;
    public boolean mDrawGridLines = true;
    public DashPathEffect mGridDashPathEffect;
    public final List<LimitLine> mLimitLines = new ArrayList<>();
    public boolean mDrawLimitLineBehindData;
    public float mAxisMinimum;
    public int labelCount = 6;

    /** Kept between 2 and 25, not forced. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        mForceLabels = false;
    }

    /**
     * Only stored here; the library also marks the minimum as custom and updates the axis range.
     */
    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }
}
