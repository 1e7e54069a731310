/*
 * Handles the reply to a request for the device's acceleration thresholds. An "OK" response with a
 * deviceStatus object is parsed into a DeviceStatusItem, whose value carries the suspicious and
 * impact thresholds. These are written into the fragment's settings and a confirmation is shown.
 * Any other outcome goes to onError, including a missing object or a malformed value.
 */
package app.home;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatusItem;

import org.json.JSONException;

public class ThresholdCallback implements ApiClient.Callback {
    public final NotificationsFragment settingsFragment;

    public ThresholdCallback(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onResponse(Object result) {
        ApiClient.Response response = (ApiClient.Response) result;
        this.settingsFragment.hideLoading();
        if ("OK".equals(response.status) && response.result != null && response.result.has("deviceStatus")) {
            DeviceStatusItem status = new DeviceStatusItem();
            try {
                status.fromJSON(response.result.optJSONObject("deviceStatus"));
                if (status.value.startsWith("OK") && status.value.length() > 2) {
                    // Expected value: "OK" plus a separator, then "suspicious,impact"; a bare "OK"
                    // carries no thresholds and is an error.
                    String[] values = status.value.substring(3).split(",");
                    // Exactly two parts are required; any other count falls through to onError.
                    if (values.length == 2) {
                        int thSuspicious = Integer.parseInt(values[0].trim());
                        int thImpact = Integer.parseInt(values[1].trim());
                        // Only the settings held in memory change here; no save request is made.
                        this.settingsFragment.settings.thSuspicious = Integer.valueOf(thSuspicious);
                        this.settingsFragment.settings.thImpact = Integer.valueOf(thImpact);
                        new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.confirm), this.settingsFragment.getResources().getString(R.string.pref_device_accel_th_success)).dialog.show();
                        return;
                    }
                }
            } catch (JSONException ignored) {
            } catch (NumberFormatException ignored) {
            }
        }
        onError(null);
    }

    @Override
    public void onError(String message) {
        this.settingsFragment.hideLoading();
        new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.error), this.settingsFragment.getResources().getString(R.string.control_panel_temp_err)).dialog.show();
        // Refreshes both groups after every failure, including parse failures that reach this
        // method from onResponse.
        NotificationsFragment.updateEventGroup(this.settingsFragment);
        NotificationsFragment.updateImpactGroup(this.settingsFragment);
    }
}
