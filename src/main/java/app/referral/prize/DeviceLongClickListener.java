/*
 * Passes a long press on a device row to the adapter's long-click callback with the device and its
 * current adapter position.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.api.Device;

public class DeviceLongClickListener implements View.OnLongClickListener {


    // Attributes
    public final DeviceAdapter adapter;
    public final Device device;
    public final DeviceAdapter.DeviceViewHolder holder;

    // Constructor
    public DeviceLongClickListener(DeviceAdapter adapter, Device device, DeviceAdapter.DeviceViewHolder holder) {
        this.adapter = adapter;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(device, holder.getAdapterPosition());
        }
        // Returns true whether or not a callback exists, so the press is always consumed and no
        // click follows it.
        return true;
    }
}
