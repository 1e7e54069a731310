/*
 * Handles a click on a maintenance list item by storing the item in the activity's
 * maintenanceToDelete field. When the item has a date, it also moves the activity's calendar to
 * that day with animation.
 */
package app.ui2;

import app.referral.prize.BaseListAdapter;

import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.models.Maintenance;

import app.alerts.AppUtils;

public class MaintenanceListener implements BaseListAdapter.OnItemClickListener {

	public final MaintenanceActivity activity;
	
	public MaintenanceListener(MaintenanceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(Object item, int position) {
		// The cast needs the adapter to pass Maintenance items; any other type throws
		// ClassCastException.
		activity.maintenanceToDelete = (Maintenance)item;
		// The calendar is updated only when isDateEmpty is false for the date.
		if(!AppUtils.isDateEmpty(activity.maintenanceToDelete.getDate()))
			activity.calendarView.setCurrentDate(activity.maintenanceToDelete.getCalendarDay(), true);
	}

}
