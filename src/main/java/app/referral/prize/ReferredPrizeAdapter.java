/*
 * Binds referral prize rows in a list. Each row shows a status label colored by state, an optional
 * expiry line, a month discount text with singular or plural wording, and a value. Every bind also
 * attaches click and long-click listeners, which are given this adapter, the holder and the item.
 */
package app.referral.prize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallatra.centinel.R;
import com.zallatra.centinel.models.Refferred;

public class ReferredPrizeAdapter extends BaseListAdapter {

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int selectedPosition = 0;


    @Override
    public void bindItem(BaseViewHolder baseHolder, int position, Object viewModel){

        ViewHolder viewHolder = (ViewHolder) baseHolder;
        Refferred refferredPrize = (Refferred) viewModel;

        TextView tv_discount = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.tv_discount);
        TextView tv_date_expire = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.tv_date_expire);
        TextView tv_state = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.tv_state);
        TextView tv_value = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.tv_value);

        // Status 0, 1 and 2 map to pending, completed and expired, shown in orange, green and dark
        // red. Any other value leaves the label's text and color as they already were on the
        // reused row.
        switch (refferredPrize.getStatus()){
            case 0:
                tv_state.setText(viewHolder.itemView.getResources().getString(R.string.refs_pending));
                tv_state.setBackgroundColor(viewHolder.itemView.getResources().getColor(R.color.orange_color ));
                break;

            case 1:
                tv_state.setText(viewHolder.itemView.getResources().getString(R.string.refs_completed));
                tv_state.setBackgroundColor(viewHolder.itemView.getResources().getColor(R.color.principal_green_color ));
                break;
            case 2:
                tv_state.setText(viewHolder.itemView.getResources().getString(R.string.refs_expired));
                tv_state.setBackgroundColor(viewHolder.itemView.getResources().getColor(R.color.red_dark ));
                break;
        }


        // The expiry line is hidden when no date is set or the referral is completed, so a
        // completed row never shows a date, even if one exists.
        if(refferredPrize.getExpiredDate().equals("") || refferredPrize.getStatus() == 1){
            tv_date_expire.setVisibility(View.GONE);
        }else{
            String fullText = String.format(viewHolder.itemView.getResources().getString(R.string.refs_valid_date),refferredPrize.getExpiredDate());
            tv_date_expire.setVisibility(View.VISIBLE);
            tv_date_expire.setText(fullText);
        }


        // Only months above 1 pick the plural string. So 1 gives the singular text and 3 gives the
        // plural, and 0 also uses the singular.
        int resourceText = refferredPrize.getMonth()>1?R.string.refs_txt_month_more:R.string.refs_txt_month;

        String monthText  = String.format(viewHolder.itemView.getContext().getResources().getString(resourceText),refferredPrize.getMonth());

        tv_discount.setText(monthText);

        // A null or empty value is shown as four dashes.
        tv_value.setText(refferredPrize.getValues()!=null && !refferredPrize.getValues().equals("")?refferredPrize.getValues():"----");


        viewHolder.itemView.setOnClickListener(new ReferredClickListener(this,viewHolder,refferredPrize));
        viewHolder.itemView.setOnLongClickListener(new ReferredLongClickListener(this,refferredPrize,viewHolder));


    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int type, LayoutInflater inflater) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // parent without being added to it here.
        View view = inflater.inflate(R.layout.item_refferred_prize, parent, false);
        return new ViewHolder(view);
    }
}
