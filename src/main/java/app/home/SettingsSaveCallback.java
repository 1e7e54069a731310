/*
 * Finishes a settings save. On success it stores the settings the server returned and clears the
 * fragment's changed flag. On failure it shows a connection error and leaves changed as it was, so
 * pending edits stay marked unsaved.
 */
package app.home;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceSettings;

public class SettingsSaveCallback implements ApiClient.Callback {
    public final NotificationsFragment settingsFragment;

    public SettingsSaveCallback(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onResponse(Object result) {
        DeviceSettings settings = (DeviceSettings) result;
        this.settingsFragment.hideLoading();
        this.settingsFragment.settings = settings;
        this.settingsFragment.changed = false;
    }

    @Override
    public void onError(String message) {
        this.settingsFragment.hideLoading();
        new AlertDialog1Btn(this.settingsFragment.hostActivity, this.settingsFragment.hostActivity.getString(R.string.error), this.settingsFragment.getResources().getString(R.string.connection_error)).dialog.show();
    }
}
