/*
 * Animates the activity's map camera to fit a given latitude-longitude box. It is meant to run as
 * a posted task, and it does nothing while the activity has no map yet.
 */
package app.ui2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zallatra.centinel.LocationActivity;

public class LocationBoundsRunnable implements Runnable{

	public final LocationActivity activity;
	public final LatLngBounds bounds;

	public LocationBoundsRunnable(LocationActivity activity, LatLngBounds bounds){
		this.activity = activity;
		this.bounds = bounds;
	}
	@Override
	public void run() {
		GoogleMap map = activity.map;
    	if(map!=null) {
			// Padding 0 adds no margin of its own around the box.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		}
    }
}
