/*
 * Finishes device registration once the refreshed device list arrives. It closes the loading
 * dialog, replaces the session's device list and keeps the previously selected device selected by
 * matching deviceId. It then notifies session listeners and shows a success dialog whose accept
 * closes the screen. On error it shows the shared error dialog instead.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;

import java.util.List;

public class RegisterDeviceCallback implements ApiClient.Callback {
    public final RegisterDeviceData registerData;

    public RegisterDeviceCallback(RegisterDeviceData registerData) {
        this.registerData = registerData;
    }

    @Override public void onResponse(Object result) {
        List<Device> deviceList = (List<Device>)result;
        registerData.loadingDialog.dialog.dismiss();

        SessionManager appState = SessionManager.getInstance();
        // A device must already be selected; its id is read before the list is cleared.
        int lastSelectedId = appState.getSelectedDevice().deviceId;

        appState.devices.clear();
        appState.devices.addAll(deviceList);
        // Reselection points at the new object with the old id; if several share it, the last one
        // wins. If none match, selectedDevice keeps the old object.
        for (Device device : appState.devices) {
            if (device.deviceId == lastSelectedId) {
                appState.selectedDevice = device;
            }
        }
        // Listeners are notified only after both the list and the selection are updated.
        appState.notifySessionChanged();

        String dialogTitle = registerData.context.getString(R.string.confirm);
        String dialogText = registerData.getResources().getString(R.string.add_new_device_success);

        // RegisterSuccessListener holds this callback to reach registerData when the user accepts.
        AlertDialog1Btn alertDialog = new AlertDialog1Btn(registerData.context, dialogTitle, dialogText, new RegisterSuccessListener(this));
        alertDialog.dialog.show();
    }

    @Override public void onError(String error) {
        registerData.loadingDialog.dialog.dismiss();
        registerData.errorDialog.setTexts(registerData.context.getString(R.string.error),
                registerData.getResources().getString(R.string.add_new_device_error));
        registerData.errorDialog.dialog.show();
    }
}
