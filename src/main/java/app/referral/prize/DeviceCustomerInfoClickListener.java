/*
 * Passes a tap on a device image row to the adapter's item-click callback, with the row's info
 * object and its current adapter position; without a callback the tap is ignored.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.models.DeviceCustomerInfo;

public class DeviceCustomerInfoClickListener implements View.OnClickListener {


    // Attributes
    public final DeviceCustomerInfoAdapter adapter;
    public final DeviceCustomerInfo info;
    public final DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder holder;

    // Constructor
    public DeviceCustomerInfoClickListener(DeviceCustomerInfoAdapter adapter, DeviceCustomerInfo info, DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            // The callback gets the info captured at bind time, not an entry read again from the
            // list.
            adapter.itemClickListener.onItemClick(info, holder.getAdapterPosition());
        }

    }
}
