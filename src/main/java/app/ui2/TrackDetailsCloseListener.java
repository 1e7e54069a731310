/*
 * On a click, clears the tooltip on the UI thread and cancels the pending hideTooltipRunnable on
 * the screen's handler, so it no longer runs later.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.TrackDetails;

public class TrackDetailsCloseListener implements View.OnClickListener {
	
	public final TrackDetails details;
	public TrackDetailsCloseListener(TrackDetails details){
		this.details = details;
	}

     @Override
     public void onClick(View v) {
    	 details.activity.runOnUiThread(new TrackDetailsClearRunnable(details));
    	 details.handler.removeCallbacks(details.hideTooltipRunnable);
     }

}
