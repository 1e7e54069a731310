/*
 * Updates the location screen's fuel icon and percentage label from one integer. It runs as a
 * posted task that touches activity views, so it belongs on the UI thread.
 */
package app.ui2;

import app.util.text.Strings;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class LocationFuelRunnable implements Runnable {

    public final LocationActivity activity;
    public final int percent;

    public LocationFuelRunnable(LocationActivity activity, int percent){
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        // There are three bands: below 25 is low, 25 to 73 is medium, and 74 and up is full. For
        // example, 74 shows the full icon and 73 shows the medium one.
        if(percent<25){
            activity.fuelIcon.setImageResource(R.drawable.fuel_low_percent);
        } else if(percent<74) {
            activity.fuelIcon.setImageResource(R.drawable.fuel_medium_percent);
        } else{
            activity.fuelIcon.setImageResource(R.drawable.fuel_full_percent);
        }

        String percentText = Strings.appendIntAndString(new StringBuilder(), percent, "%");
        activity.fuelText.setText(percentText);
    }
}
