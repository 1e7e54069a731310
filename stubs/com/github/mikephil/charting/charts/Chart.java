// Stands in for the chart library's Chart base view: it keeps the data, legend, description,
// marker and settings it is given; no chart is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {
    public final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    // Values to highlight; null when nothing is highlighted.
    public Highlight[] mIndicesToHighlight;
    public Highlight lastHighlighted;
    public ChartData data;
    public String noDataText = "No chart data available.";
    /**
     * Never called in this stub, which has no touch handling. The library calls it when a value is
     * tapped.
     */
    public OnChartValueSelectedListener selectionListener;
    public final Description description = new Description();
    public final Legend legend = new Legend();
    public MarkerView marker;
    public boolean touchEnabled = true;
    public float extraLeftOffset, extraTopOffset, extraRightOffset, extraBottomOffset;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public ChartData getData() {
        return data;
    }

    public void setData(ChartData data) {
        this.data = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Drops the data and any highlight. */
    public void clear() {
        data = null;
        mIndicesToHighlight = null;
        lastHighlighted = null;
        invalidate();
    }

    /** Nothing is cached from the data, so a redraw is all a change needs. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setLastHighlighted(Highlight[] highs) {
        lastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }
}
