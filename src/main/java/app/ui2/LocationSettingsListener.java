/*
 * Two-button alert listener for the location screen. Accepting opens the system location-source
 * settings so the user can turn location on. Cancelling does nothing and leaves the screen as it
 * is.
 */
package app.ui2;

import android.content.Intent;
import android.provider.Settings;

import app.dialog.AlertDialog2Btn;

import com.zallatra.centinel.LocationActivity;

public class LocationSettingsListener implements AlertDialog2Btn.AlertDialog2BtnListener {
    public final LocationActivity activity;

    public LocationSettingsListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
