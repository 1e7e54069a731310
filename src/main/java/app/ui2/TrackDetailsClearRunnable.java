/*
 * Hides the track details tooltip and resets its text to the vacio string. It is meant for the UI
 * thread, where TrackDetailsCloseListener posts it.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.R;
import com.zallatra.centinel.TrackDetails;

public class TrackDetailsClearRunnable implements Runnable {
	
	public final TrackDetails details;
	public TrackDetailsClearRunnable(TrackDetails details){
		this.details = details;
	}

     @Override
     public void run() {
    	 details.tooltipLayout.setVisibility(View.GONE);
         details.tooltipText.setText(details.context.getResources().getString(R.string.vacio));
     }

}
