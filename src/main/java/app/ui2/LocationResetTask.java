/*
 * When coverage is on, this only switches the coverage icon on. When it is off, the status icons
 * listed below go to their off images and the temperature, battery and info texts are blanked.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class LocationResetTask implements Runnable {

    public final LocationActivity activity;
    public final boolean enabled;

    public LocationResetTask(LocationActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {

        if(enabled){
            activity.coverageIcon.setImageResource(R.drawable.ic_coverage_on);

        }else {

            activity.coverageIcon.setImageResource(R.drawable.ic_coverage_off);
            activity.temperatureIcon.setImageResource(R.drawable.ic_temperature_off);
            activity.stopIcon.setImageResource(R.drawable.ic_stop_off);
            activity.obdIcon.setImageResource(R.drawable.ic_obd_off);
            activity.moveIcon.setImageResource(R.drawable.ic_move_off);
            activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_off);
            activity.engineIcon.setImageResource(R.drawable.ic_engine_off);
            // Setting speed to the unknown marker makes LocationDisplayUpdater skip the speed text
            // until a real reading arrives. Altitude and temperature keep their last values.
            activity.speed = 999999;
            activity.temperatureText.setText("-");
            activity.batteryText.setText("-");
            activity.infoText.setText("-");
        }

    }

}
