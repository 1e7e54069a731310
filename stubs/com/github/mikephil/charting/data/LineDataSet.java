// Stands in for the chart library's LineDataSet: the line and fill styling it is given.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineDataSet extends BaseDataSet implements ILineDataSet {
    public DashPathEffect mHighlightDashPathEffect;
    public Drawable mFillDrawable;
    public float mLineWidth = Utils.convertDpToPixel(2.5f);
    public boolean mDrawFilled;
    public List<Integer> mCircleColors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    public float mCircleRadius = Utils.convertDpToPixel(8f);
    /**
     * Null by default here; the library starts with its DefaultFillFormatter.
     */
    public IFillFormatter mFillFormatter;
    public boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
