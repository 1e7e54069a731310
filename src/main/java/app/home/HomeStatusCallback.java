/*
 * The status is saved through the fragment's statusRepository on the calling thread before the
 * repaint is posted. Because of that order, refreshStatus for the captured device reads the new
 * status.
 */
package app.home;

import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.DeviceStatus;

/**
 * Caches a fetched device status and then repaints the home fragment on the UI thread.
 */
public class HomeStatusCallback implements ApiClient.Callback {
    public final HomeFragment fragment;
    public final Device device;

    public HomeStatusCallback(HomeFragment fragment, Device device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onResponse(Object responseObj) {
        DeviceStatus deviceStatus = (DeviceStatus) responseObj;
        // A null response changes nothing; errors are ignored as well.
        if (deviceStatus != null) {
            this.fragment.statusRepository.saveDeviceStatus(deviceStatus);
            // The repaint goes through runOnUiThread because Android views may only be changed on
            // the UI thread.
            this.fragment.mainActivity.runOnUiThread(() -> fragment.refreshStatus(device));
        }
    }

    @Override
    public void onError(String errorTag) {
    }
}
