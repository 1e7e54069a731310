// Stands in for the chart library's LineChart view (keeps its data and settings; no drawing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import c.h.c.a.c.a;
import c.h.c.a.h.a.d_2;

public class LineChart extends a implements d_2 {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
