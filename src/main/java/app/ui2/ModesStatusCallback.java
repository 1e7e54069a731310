/*
 * ApiClient callback for the modes screen that caches a received device status and refreshes the
 * list adapter with it. Errors are ignored.
 */
package app.ui2;

import com.zallatra.centinel.Modes;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatus;

public class ModesStatusCallback implements ApiClient.Callback {

    public final Modes activity;

    public ModesStatusCallback(Modes activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object data) {
        // A null result is ignored; data of any type other than DeviceStatus throws
        // ClassCastException here.
        DeviceStatus status = (DeviceStatus) data;
        if (status != null) {
            activity.deviceStatusData.saveDeviceStatus(status);
            activity.lAdapter.deviceStatus = status;
            activity.lAdapter.refresh();
        }
    }

    @Override
    public void onError(String error) {

    }
}
