/*
 * Forwards a device row tap to the adapter's item-click callback with the device and the holder's
 * current adapter position, and does nothing when no callback is set.
 */
package app.referral.prize;

import android.view.View;

import com.zallatra.centinel.api.Device;

public class DeviceClickListener implements View.OnClickListener {


    // Attributes
    public final DeviceAdapter adapter;
    public final Device device;
    public final DeviceAdapter.DeviceViewHolder holder;

    // Constructor
    public DeviceClickListener(DeviceAdapter adapter, Device device, DeviceAdapter.DeviceViewHolder holder) {
        this.adapter = adapter;
        this.device = device;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            // The position is read at tap time, so it reflects moves made since binding; it can be
            // NO_POSITION while the row is being removed.
            adapter.itemClickListener.onItemClick(device, holder.getAdapterPosition());
        }

    }
}
