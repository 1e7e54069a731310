/*
 * Sets the activity's OBD icon to its off image when state is 0 and to its on image for any other
 * value, such as 1 or -1.
 */
package app.ui2;

import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

public class ObdIconUpdater implements Runnable {

	public final LocationActivity activity;
	public final int state;
	
	public ObdIconUpdater(LocationActivity activity, int state){
		this.activity = activity;
		this.state = state;
	}
	
	@Override
	public void run() {
		if(state==0)
			activity.obdIcon.setImageResource(R.drawable.ic_obd_off);
		else
			activity.obdIcon.setImageResource(R.drawable.ic_obd_on);
	}

}
