/*
 * Loads gas station products only when the activity's fromNotification flag is set. It clears the
 * flag first, so later runs do nothing until the flag is set again.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;

public class LocationRefreshTask implements Runnable {

    public final LocationActivity activity;

    public LocationRefreshTask(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if(activity.fromNotification) {
            activity.fromNotification = false;
            activity.loadGasStationProducts();
        }
    }
}
