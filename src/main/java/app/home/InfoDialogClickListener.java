package app.home;

import android.view.View;

import app.dialog2.CalibrateDeviceDialog;

public class InfoDialogClickListener implements View.OnClickListener {
    public final NotificationsFragment settingsFragment;

    public InfoDialogClickListener(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the calibration dialog on the notifications screen's activity; the anonymous host
        // overrides nothing.
        CalibrateDeviceDialog calibrateDeviceDialog = new CalibrateDeviceDialog(this.settingsFragment.activity6, new CalibrateDeviceDialog.CalibrateHost() {});
        calibrateDeviceDialog.dialog.show();
    }
}
