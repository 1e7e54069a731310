/*
 * Taps the first row of the activity's recycler view in code; the row must already be laid out,
 * since the view holder lookup returns null otherwise.
 */
package app.ui2;

import com.zallatra.centinel.MaintenanceActivity;

public class MaintenanceScroller implements Runnable {

	public final MaintenanceActivity activity;
	
	public MaintenanceScroller(MaintenanceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
	}
	
}
