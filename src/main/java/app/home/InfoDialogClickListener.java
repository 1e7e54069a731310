package app.home;

import android.view.View;

import app.dialog2.CalibrateDeviceDialog;

public class InfoDialogClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;

    public InfoDialogClickListener(NotificationsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the calibration dialog on the notifications screen's activity; the host leads
        // accept back to this fragment.
        CalibrateDeviceDialog calibrateDeviceDialog = new CalibrateDeviceDialog(this.fragment.hostActivity, new DeviceCalibrationHost(this));
        calibrateDeviceDialog.dialog.show();
    }
}
