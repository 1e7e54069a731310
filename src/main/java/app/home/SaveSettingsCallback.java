/*
 * Receives the server's reply to TrackSettingsFragment.saveSettings. It hides the loading shown
 * there, then either replaces the fragment's settings with the returned DeviceSettings or shows a
 * connection-error alert.
 */
package app.home;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceSettings;

public class SaveSettingsCallback implements ApiClient.Callback {
    public final TrackSettingsFragment fragment;

    public SaveSettingsCallback(TrackSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.hideLoading();
        AlertDialog1Btn alertDialog = new AlertDialog1Btn(fragment.hostActivity, fragment.hostActivity.getString(R.string.error),
                fragment.getResources().getString(R.string.connection_error));
        alertDialog.dialog.show();
    }

    @Override
    public void onResponse(Object response) {
        DeviceSettings deviceSettings = (DeviceSettings) response;
        this.fragment.hideLoading();
        // TimeoutCheckListener edits this returned object before the next save.
        this.fragment.settings = deviceSettings;
    }
}
