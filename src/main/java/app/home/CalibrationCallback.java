/*
 * Handles the server's reply to an accelerometer calibration request from the notifications
 * settings screen. An "OK" status hides the fragment's loading indicator and shows a one-button
 * confirmation. Any other status goes to onError, which shows the error dialog.
 */
package app.home;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;

public class CalibrationCallback implements ApiClient.Callback {
    public final NotificationsFragment settingsFragment;

    public CalibrationCallback(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onResponse(Object result) {
        ApiClient.Response response = (ApiClient.Response) result;
        this.settingsFragment.hideLoading();
        if ("OK".equals(response.status)) {
            new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.confirm), this.settingsFragment.getResources().getString(R.string.pref_device_accel_calib_success)).dialog.show();
            return;
        }
        // A non-OK status reuses the error path, and onError never reads the null message.
        onError(null);
    }

    @Override
    public void onError(String message) {
        this.settingsFragment.hideLoading();
        new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.error), this.settingsFragment.getResources().getString(R.string.control_panel_temp_err)).dialog.show();
    }
}
