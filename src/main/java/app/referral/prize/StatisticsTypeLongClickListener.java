/*
 * Passes a long press on a statistic type row to the adapter's long-click callback with the type
 * and its current adapter position.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.models.StatisticsType;

public class StatisticsTypeLongClickListener implements View.OnLongClickListener {


    // Attributes
    public final StatisticsAdapter adapter;
    public final StatisticsType type;
    public final StatisticsAdapter.StatisticsViewHolder holder;

    // Constructor
    public StatisticsTypeLongClickListener(StatisticsAdapter adapter, StatisticsType type, StatisticsAdapter.StatisticsViewHolder holder) {
        this.adapter = adapter;
        this.type = type;
        this.holder = holder;

    }


    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(type, holder.getAdapterPosition());
        }
        // Returns true even without a callback, so the long press is always consumed and the
        // selection click does not run.
        return true;
    }
}
