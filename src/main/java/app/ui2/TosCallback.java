/*
 * Handles the terms-of-service request for RegisterDeviceData. Either way it re-enables the
 * buttons and closes the loading dialog if it is open. On success it stores the ToS in the static
 * ApiEndpoints.tos and then starts fetchRenewAutoPayInfo. On error it shows the error dialog with
 * the server text appended on a new line.
 */
package app.ui2;

import app.alerts.ApiEndpoints;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

public class TosCallback implements ApiClient.Callback {
    public TosCallback(RegisterDeviceData activity) { this.deviceData = activity; }
    public final RegisterDeviceData deviceData;
    @Override
    public void onResponse(Object o) {
        ToS tos = (ToS) o;
        RegisterDeviceData.setButtonsEnabled(this.deviceData, true);
        ApiEndpoints.tos = tos;
        // Checking isShowing first means dismiss is called only on a dialog that is actually open.
        if (this.deviceData.loadingDialog.isShowing()) {
            this.deviceData.loadingDialog.dialog.dismiss();
        }
        this.deviceData.fetchRenewAutoPayInfo();
    }
    @Override
    public void onError(String error) {
        if (this.deviceData.loadingDialog.isShowing()) {
            this.deviceData.loadingDialog.dialog.dismiss();
        }
        RegisterDeviceData.setButtonsEnabled(this.deviceData, true);
        String title = this.deviceData.context.getString(R.string.error);
        String content = this.deviceData.getResources().getString(R.string.error_loadind_tos);
        String message = content + "\n" + error;
        this.deviceData.errorDialog.setTexts(title, message);
        this.deviceData.errorDialog.dialog.show();
    }
}
