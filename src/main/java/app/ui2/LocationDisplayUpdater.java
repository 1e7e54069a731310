/*
 * Refreshes the speed, altitude and compass views of a LocationActivity from its current readings.
 * A view is left untouched when its reading is null or holds the unknown marker.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class LocationDisplayUpdater implements Runnable {

    public final LocationActivity activity;

    public LocationDisplayUpdater(LocationActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {

        // 999999 marks a value that is not known
        String speedStr = "-";
        String altitudeStr = "-";

        // Example: a speed of 80 becomes "80 km/h". When speed is null or 999999, the "-" default
        // is built but never shown, because the text is set only under the same check below.
        if(activity.speed != null && activity.speed != 999999)
            speedStr = activity.speed + " km/h";

        if(activity.altitude != null && activity.altitude != 999999)
            altitudeStr = activity.altitude + "m";


        if(activity.temperature != null && activity.temperature != 999999) {
            LocationActivity.rotateCompass(activity, activity.temperature);
        }

        if(activity.altitude != null && activity.altitude != 999999) {
            activity.altitudeText.setText(altitudeStr);
            activity.altitudeIcon.setImageResource(R.drawable.ic_altitude);
        }

        if(activity.speed != null && activity.speed != 999999) {
            activity.infoText.setText(speedStr);
        }

    }

}
