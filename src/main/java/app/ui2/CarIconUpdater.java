/*
 * Sets the car map marker and the online status icon of a LocationActivity to match an on or off
 * state fixed at construction.
 */
package app.ui2;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class CarIconUpdater implements Runnable {

    public final LocationActivity activity;
    public final boolean enabled;

    public CarIconUpdater(LocationActivity activity, boolean state) {
        this.activity = activity;
        this.enabled = state;
    }

    @Override
    public void run() {

        if(enabled) {
            activity.carMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
            activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_on);
        }else {
            // When the state is off, only the status icon changes and the car marker keeps its
            // current icon.
            activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_off);
        }

    }

}
