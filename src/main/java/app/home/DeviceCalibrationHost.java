package app.home;

import app.dialog2.CalibrateDeviceDialog;

/**
 * Host of the calibration dialog: on accept the dialog calibrates through outer's fragment.
 */
public class DeviceCalibrationHost implements CalibrateDeviceDialog.CalibrateHost {
    public final InfoDialogClickListener outer;

    public DeviceCalibrationHost(InfoDialogClickListener outer) {
        this.outer = outer;
    }
}
