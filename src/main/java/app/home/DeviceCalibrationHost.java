/*
 * It wraps one InfoDialogClickListener in a final field and declares no methods, so it carries no
 * behaviour beyond that reference.
 */
package app.home;

import app.dialog2.CalibrateDeviceDialog;

/**
 * Host of the calibration dialog: on accept the dialog calibrates through listener's fragment.
 */
public class DeviceCalibrationHost implements CalibrateDeviceDialog.CalibrateHost {
    public final InfoDialogClickListener listener;

    public DeviceCalibrationHost(InfoDialogClickListener listener) {
        this.listener = listener;
    }
}
