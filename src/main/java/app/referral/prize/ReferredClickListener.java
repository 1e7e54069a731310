/*
 * Moves the highlighted selection in ReferredPrizeAdapter to the tapped row, then reports the tap
 * and its position to the adapter's item click listener if one is set.
 */
package app.referral.prize;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallatra.centinel.models.Refferred;

public class ReferredClickListener implements View.OnClickListener {

    public final ReferredPrizeAdapter adapter;
    public final ReferredPrizeAdapter.ViewHolder holder;
    public final Refferred item;

    public ReferredClickListener(ReferredPrizeAdapter adapter, ReferredPrizeAdapter.ViewHolder holder, Refferred item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A holder that is being removed has no adapter position, so the tap is ignored instead of
        // selecting index -1.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Both the old and the new selected row are rebound so the highlight moves; tapping the
        // row already selected just rebinds it twice.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyItemChanged(adapter.selectedPosition);
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(item, holder.getAdapterPosition());
        }
    }
}
