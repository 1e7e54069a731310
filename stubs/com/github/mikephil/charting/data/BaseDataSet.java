// Stands in for the chart library's BaseDataSet (with DataSet's entry list): the entries, label,
// colours and value styling of one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDataSet implements IDataSet {
    public List<? extends Entry> mEntries;
    public final String label;
    public List<Integer> mColors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    public List<GradientColor> mGradientColors;
    public List<Integer> valueColors = new ArrayList<>(Collections.singletonList(Color.BLACK));
    public ValueFormatter valueFormatter;
    public float mFormSize = Float.NaN;
    public float mFormLineWidth = Float.NaN;
    public DashPathEffect mFormLineDashEffect;
    public boolean mDrawIcons = true;
    public final MPPointF mIconsOffset = new MPPointF(0f, 0f);
    // in pixels
    public float mValueTextSize = Utils.convertDpToPixel(17f);
    public float yMin, yMax;

    public BaseDataSet(List<? extends Entry> entries, String label) {
        this.mEntries = entries;
        this.label = label;
        calcMinMax();
    }

    /** The y range of the entries. */
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        // A null entry list throws here, where the library's data set swaps it for an empty list;
        // no x range is kept, unlike the library.
        for (Entry entry : mEntries) {
            yMin = Math.min(yMin, entry.y);
            yMax = Math.max(yMax, entry.y);
        }
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    @Override
    public void setValueTextColor(int color) {
        valueColors.clear();
        valueColors.add(color);
    }
}
