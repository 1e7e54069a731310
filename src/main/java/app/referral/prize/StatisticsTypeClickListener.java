/*
 * Makes the tapped statistic type the adapter's selected row, redraws the old and new rows, then
 * passes the type and its position to the item-click callback if one is set.
 */
package app.referral.prize;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallatra.centinel.models.StatisticsType;

public class StatisticsTypeClickListener implements View.OnClickListener {


    // Attributes
    public final StatisticsAdapter adapter;
    public final StatisticsAdapter.StatisticsViewHolder holder;
    public final StatisticsType type;

    // Constructor
    public StatisticsTypeClickListener(StatisticsAdapter adapter, StatisticsAdapter.StatisticsViewHolder holder, StatisticsType type) {
        this.adapter = adapter;
        this.holder = holder;
        this.type = type;

    }

    @Override
    public void onClick(View v) {
        // Taps on a row without a position, such as one being removed, are dropped before the
        // selection changes.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // updating old as well as new positions

        adapter.notifyItemChanged(adapter.selectedPosition);
        // For example, with selection 0, tapping row 3 rebinds rows 0 and 3, and only row 3 keeps
        // the tint.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyItemChanged(adapter.selectedPosition);
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(type, holder.getAdapterPosition());

        }
    }

}
