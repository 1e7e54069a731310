/*
 * A chart marker that shows the highlighted entry's Y value as text in time, distance or speed
 * units, chosen by the unitType passed in, and sits centered above the touched point.
 * refreshContent sets the text before calling the superclass, which in MPAndroidChart measures and
 * lays out the marker with the new content.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import com.zallatra.centinel.R;
import com.zallatra.centinel.models.StatisticsType;

@SuppressLint("ViewConstructor")
public class StatisticsMarkerView extends MarkerView {
	
    public final TextView contentText;
    public final int unitType;

    public StatisticsMarkerView(Context context, int layoutResource, int unitType) {
        super(context, layoutResource);
        this.contentText = (TextView) findViewById(R.id.tvContent);
        this.unitType = unitType;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if(e instanceof CandleEntry) {
            // Candle entries always show a formatted 0 with no decimals.
            contentText.setText(Utils.formatNumber(0, 0, true));
        } else {
            // The Y value is truncated toward zero: 12.9 shows as 12.
            int value = (int) e.getY();
            String label = null;
            if(StatisticsType.UNIT_TIME == this.unitType) {
                // Time values are minutes: 135 gives 2 h y 15 min, while 45 gives 45 min.
                int hours = value / 60;
                int minutes = value % 60;
                if(hours > 0) {
                    label = hours + " h y " + minutes + " min";
                } else {
                    label = value + " min";
                }
            } else if(StatisticsType.UNIT_DISTANCE == this.unitType) {
                label = value + " km";
            } else {
            	// km/h
                label = value + " km/h";
            }
            contentText.setText(label);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so its bottom center
        // sits on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
