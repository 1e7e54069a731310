/*
 * Click handler that holds a DevicesFragment and one Device and passes both to
 * DevicesFragment.openRenewUrl on click; it does nothing else.
 */
package app.home;

import android.view.View;

import com.zallatra.centinel.api.Device;

public class DeviceEditClickListener implements View.OnClickListener {
    public final DevicesFragment settings;
    public final Device device ;

    public DeviceEditClickListener(DevicesFragment settings, Device device) {
        this.settings = settings;
        this.device = device ;
    }

    @Override
    public void onClick(View view) {
        DevicesFragment.openRenewUrl(settings,device);
    }
}
