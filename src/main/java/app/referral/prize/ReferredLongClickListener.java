/*
 * Forwards a long press on a referral row to the adapter's long-click listener, along with the
 * item and its current adapter position.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.models.Refferred;

public class ReferredLongClickListener implements View.OnLongClickListener {

    public final ReferredPrizeAdapter adapter;
    public final Refferred item;
    public final ReferredPrizeAdapter.ViewHolder holder;

    public ReferredLongClickListener(ReferredPrizeAdapter adapter, Refferred item, ReferredPrizeAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null){
            adapter.itemLongClickListener.onItemLongClick(item, holder.getAdapterPosition());
        }
        // Returns true even when no listener is set, so the long press always counts as handled.
        return true;
    }
}
