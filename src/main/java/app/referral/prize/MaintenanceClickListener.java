/*
 * Moves the single-selection highlight of the maintenance list to the tapped row, then reports the
 * tap to the adapter's item-click callback.
 */
package app.referral.prize;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallatra.centinel.models.Maintenance;

public class MaintenanceClickListener implements View.OnClickListener {


    // Attributes
    public final MaintenanceAdapter adapter;
    public final MaintenanceAdapter.MaintenanceHolder holder;
    public final Maintenance maintenance;

    // Constructor
    public MaintenanceClickListener(MaintenanceAdapter adapter, MaintenanceAdapter.MaintenanceHolder holder, Maintenance maintenance) {
        this.adapter = adapter;
        this.holder = holder;
        this.maintenance = maintenance;

    }

    @Override
    public void onClick(View v) {
        // A row that is being removed or not yet laid out has no position, and selecting it would
        // store -1.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // updating old as well as new positions
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.selectedPosition = holder.getAdapterPosition();
        // With old selection 2 and new selection 5, rows 2 and 5 are rebound; tapping the row
        // already selected rebinds it twice.
        adapter.notifyItemChanged(adapter.selectedPosition);

        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(maintenance, holder.getAdapterPosition());

        }
    }
}
