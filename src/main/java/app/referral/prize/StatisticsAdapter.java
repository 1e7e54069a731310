/*
 * Lists statistic types with an icon and a description, tints the row at selectedPosition light
 * green and leaves the other rows transparent. Selection starts at the first row; the click
 * listener changes it and rebinds the old and new rows. Taps and long presses are forwarded to the
 * base adapter's callbacks.
 */
package app.referral.prize;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zallatra.centinel.R;
import com.zallatra.centinel.models.StatisticsType;

public class StatisticsAdapter extends BaseListAdapter<StatisticsType, StatisticsAdapter.StatisticsViewHolder> {

    public int selectedPosition = 0;
    public Context context;


    public static class StatisticsViewHolder extends BaseViewHolder {

        public StatisticsViewHolder(View view) {
            super(view);
        }
    }





    @Override
    public StatisticsViewHolder createItemViewHolder(ViewGroup parent, int viewType,
                                                     LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_statidtics, parent, false);
        // The context is kept from the inflated view for the color lookup in bindItem, so a holder
        // must be created before any bind.
        context = view.getContext();
        return new StatisticsViewHolder(view);

    }

    @Override
    public void bindItem(StatisticsViewHolder holder, int position,
                         StatisticsType type) {
        AppCompatImageView iv_stype =  holder.itemView.findViewById(R.id.iv_type);
        TextView tv_statistics_type = holder.itemView.findViewById(R.id.tv_type_st);


        iv_stype.setImageResource(type.getImageResId());
        tv_statistics_type.setText(type.getDescription());
        // Every row sets its background, so a recycled row that was highlighted is cleared when it
        // shows another position.
        holder.itemView.setBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.principal_green_color_alpha_20) : Color.TRANSPARENT);

        StatisticsTypeClickListener onItemSelectClickListener = new StatisticsTypeClickListener(this, holder, type);
        holder.itemView.setOnClickListener(onItemSelectClickListener);

        StatisticsTypeLongClickListener statisticsTypeLongClickListener = new StatisticsTypeLongClickListener(this, type, holder);
        holder.itemView.setOnLongClickListener(statisticsTypeLongClickListener);
    }
}
