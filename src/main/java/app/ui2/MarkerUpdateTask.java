/*
 * Runnable that applies one position update to the LocationActivity map. It moves and shows the
 * car marker, records the coordinates as the last known position, updates the online indicator and
 * recenters on the car. If the activity or the map is no longer available, it disconnects the
 * activity's socket instead of drawing.
 */
package app.ui2;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class MarkerUpdateTask implements Runnable {

    public final LocationActivity activity;
    public final LatLng position;
    public final boolean online;

    public MarkerUpdateTask(LocationActivity activity, LatLng position, boolean online) {
        this.activity = activity;
        this.position = position;
        this.online = online;
    }

    @Override
    public void run() {

        if (activity.activity != null && activity.map != null) {
            if (activity.carMarker != null) {
                activity.carMarker.setVisible(true);
                activity.carMarker.setPosition(position);

                activity.lastLatitude = position.latitude;
                activity.lastLongitude = position.longitude;

                activity.hasPosition = true;

                // Assigns the flag to activity.online and then branches on it. When offline, the
                // marker keeps its current icon and only the indicator changes.
                if (activity.online = online) {
                    activity.carMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
                    activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_on);
                } else {
                    activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_off);
                }
            }

            // Runs even without a car marker, so the first update is consumed and the map is
            // recentered whether or not the marker moved.
            activity.firstUpdate = false;
            activity.centerOnCar();
        } else {
            try {
                if (activity.socket.isConnected()) {
                    activity.socket.disconnect();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
