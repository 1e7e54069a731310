/*
 * Lists devices in a dialog row layout, showing each device's name, serial and image, and
 * highlights the row whose id equals the selected device id. The selected id is a static field, so
 * every instance shares it and each constructor call overwrites it. Row taps and long presses go
 * through listener objects to the callbacks stored in the base adapter.
 */
package app.referral.prize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.alerts.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;

public class DeviceAdapter extends BaseListAdapter<Device, DeviceAdapter.DeviceViewHolder> {

    public static int selectedDeviceId;

    public DeviceAdapter(int selectedDeviceId) {
        DeviceAdapter.selectedDeviceId = selectedDeviceId;
    }

    public static class DeviceViewHolder extends BaseViewHolder {

        public DeviceViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public DeviceViewHolder createItemViewHolder(ViewGroup parent, int viewType,
                                                 LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_device_dlg, parent, false);
        return new DeviceViewHolder(view);

    }

    @Override
    public void bindItem(DeviceViewHolder holder, int position,
                         Device device) {
        TextView serial = (AppCompatTextView) holder.itemView.findViewById(R.id.tv_serial);
        TextView carName = (AppCompatTextView) holder.itemView.findViewById(R.id.tv_car_name);
        ImageView carImage = holder.itemView.findViewById(R.id.iv_car_device);

        // These defaults are shown when the device is null, or when its fields are empty or hold
        // the literal text "null".
        String name = "CarCentinel";
        String serialNumber = "XXXX-XXXX-XXXX-XXXX-XXXX";

        try  {
            if (device != null) {
                // The name is built as brand plus model; with no usable brand it starts from the
                // default, so an empty brand with model X gives the default followed by " X".
                if (!AppUtils.isEmpty(device.brand) && !device.brand.equals("null"))
                    name = device.brand;
                else
                    name = "CarCentinel";

                if (!AppUtils.isEmpty(device.model) && !device.model.equals("null"))
                    name += " " + device.model;

                // The device's own name is used only when the name is still exactly the default,
                // which means neither brand nor model added anything.
                if (name.equals("CarCentinel") && !AppUtils.isEmpty(device.name) && !device.name.equals("null"))
                    name = device.name;

                if (!AppUtils.isEmpty(device.serial) && !device.serial.equals("null"))
                    serialNumber = device.serial;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        carName.setText(name);
        serial.setText(serialNumber);

        // Loads the device image, falling back to a default car picture on error; the memory cache
        // is skipped and everything is cached on disk.
        Glide
                .with(carImage.getContext())
                .load(AppUtils.getDeviceImage(carImage.getContext(), device.deviceId))
                .error(R.drawable.car_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(carImage);

        // The row is highlighted when its device id equals the shared selected id; a recycled row
        // of another device loses the highlight.
        if (DeviceAdapter.selectedDeviceId == device.deviceId)
            holder.itemView.findViewById(R.id.clContent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.principal_green_color_alpha_20));
        else
            holder.itemView.findViewById(R.id.clContent).setBackground(null);

        // New listeners are set on each bind so that they carry the device now shown by this
        // recycled row.
        DeviceClickListener deviceClickListener = new DeviceClickListener(this, device, holder);
        holder.itemView.setOnClickListener(deviceClickListener);

        DeviceLongClickListener deviceLongClickListener = new DeviceLongClickListener(this, device, holder);
        holder.itemView.setOnLongClickListener(deviceLongClickListener);
    }
}
