/*
 * Callback for the registration request itself. On success it ignores the reply body and asks
 * RegisterDeviceData to reload the user's devices, leaving the loading dialog up. On failure it
 * closes the loading dialog and shows the add-device error.
 */
package app.ui2;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;

public class RegisterDeviceDoneCallback implements ApiClient.Callback {
    public final RegisterDeviceData registerData;

    public RegisterDeviceDoneCallback(RegisterDeviceData registerData) {
        this.registerData = registerData;
    }

    @Override public void onResponse(Object result) {
        // The cast throws ClassCastException if the reply is not an ApiClient.Response.
        ApiClient.Response response = (ApiClient.Response)result;
        RegisterDeviceData.loadUserDevices(registerData);
    }

    @Override public void onError(String error) {
        registerData.loadingDialog.dialog.dismiss();
        String title = registerData.context.getString(R.string.error);
        String message = registerData.getResources().getString(R.string.add_new_device_error);
        registerData.errorDialog.setTexts(title, message);
        registerData.errorDialog.dialog.show();
    }
}
