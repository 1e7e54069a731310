/*
 * Passes a long press on a device image row to the adapter's long-click callback, with the row's
 * info and its current adapter position.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.models.DeviceCustomerInfo;

public class DeviceCustomerInfoLongClickListener implements View.OnLongClickListener {


    // Attributes
    public final DeviceCustomerInfoAdapter adapter;
    public final DeviceCustomerInfo info;
    public final DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder holder;

    // Constructor
    public DeviceCustomerInfoLongClickListener(DeviceCustomerInfoAdapter adapter, DeviceCustomerInfo info, DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(info, holder.getAdapterPosition());
        }
        // Returns true even when no callback is set, so the long press is always consumed and no
        // ordinary click follows it.
        return true;
    }
}
