package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import c.h.c.a.e.k_2;

import com.zallatra.centinel.R;
import com.zallatra.centinel.models.StatisticsType;

@SuppressLint("ViewConstructor")
public class StatisticsMarkerView extends c.h.c.a.d.h_2 {
	
    public final TextView contentText;
    public final int unitType;

    public StatisticsMarkerView(Context context, int layoutResource, int unitType) {
        super(context, layoutResource);
        this.contentText = (TextView) findViewById(R.id.tvContent);
        this.unitType = unitType;
    }

    @Override
    public void a(k_2 e, c.h.c.a.g.c_2 highlight) {
        if(e instanceof c.h.c.a.e.h_2) {
            c.h.c.a.e.h_2 ce = (c.h.c.a.e.h_2) e;
            contentText.setText(c.h.c.a.l.i_2.f(0, 0, true));
        } else {
            // The value is truncated toward zero before formatting.
            int value = (int) e.a();
            String label = null;
            if(StatisticsType.UNIT_TIME == this.unitType) {
                // Splits minutes into hours: 135 gives "2 h y 15 min", and 45 stays "45 min".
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
        super.a(e, highlight);
    }

    @Override
    public c.h.c.a.l.e_2 getOffset() {
        // Centers the marker horizontally and places it fully above the point.
        return new c.h.c.a.l.e_2(-(getWidth() / 2), -getHeight());
    }
}
