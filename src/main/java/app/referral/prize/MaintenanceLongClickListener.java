/*
 * Passes a long press on a maintenance row to the adapter's long-click callback with the item and
 * its current adapter position.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.models.Maintenance;

public class MaintenanceLongClickListener implements View.OnLongClickListener {


    // Attributes
    public final MaintenanceAdapter adapter;
    public final Maintenance maintenance;
    public final MaintenanceAdapter.MaintenanceHolder holder;

    // Constructor
    public MaintenanceLongClickListener(MaintenanceAdapter adapter, Maintenance maintenance, MaintenanceAdapter.MaintenanceHolder holder) {
        this.adapter = adapter;
        this.maintenance = maintenance;
        this.holder = holder;

    }


    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(maintenance, holder.getAdapterPosition());
        }
        // Always returns true, so the long press is consumed and the row's click listener does not
        // also fire.
        return true;
    }
}
