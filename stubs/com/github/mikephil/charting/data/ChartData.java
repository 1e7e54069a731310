// Stands in for the chart library's ChartData: the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData {
    public final List<BaseDataSet> mDataSets;
    public float yMin, yMax;

    public ChartData(List<BaseDataSet> dataSets) {
        this.mDataSets = dataSets;
        notifyDataChanged();
    }

    public ChartData(BaseDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    /** Recomputes the y range of every set and of the whole. */
    public void notifyDataChanged() {
        // Only the overall y range is kept here; the library also keeps x and per-axis ranges.
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (BaseDataSet set : mDataSets) {
            yMin = Math.min(yMin, set.yMin);
            yMax = Math.max(yMax, set.yMax);
        }
    }

    public BaseDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }
}
