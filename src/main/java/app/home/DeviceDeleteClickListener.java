/*
 * Click handler that holds a DevicesFragment and one Device and passes both to
 * DevicesFragment.startAutoPay on click; it does nothing else.
 */
package app.home;

import android.view.View;

import com.zallatra.centinel.api.Device;

public class DeviceDeleteClickListener implements View.OnClickListener {
    public final DevicesFragment settings;
    public final Device device ;

    public DeviceDeleteClickListener(DevicesFragment settings, Device device) {
        this.settings = settings;
        this.device = device ;
    }

    @Override
    public void onClick(View view) {
        DevicesFragment.startAutoPay(settings,device);
    }
}
