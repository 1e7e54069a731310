/*
 * Handles a TextValidator result for the plate field and keeps deviceData.plateValid in step with
 * the latest result, so other code on RegisterDeviceData can read the current state.
 */
package app.ui2;

import android.text.Editable;

import app.input.validation.TextValidator;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Mirrors plate validity in plateValid. It is reset to false each time and set true, with the
 * error cleared, only on a passing result.
 */
public class RegisterPlateValidationListener implements TextValidator.OnValidationResultListener {
    public RegisterPlateValidationListener(RegisterDeviceData activity) {
        this.deviceData = activity;
    }
    public final RegisterDeviceData deviceData;
    @Override
    public void onResult(boolean result, Editable s) {
        // Reset first so a failing result leaves the flag false; on failure the input's error is
        // left as it is.
        deviceData.plateValid = false;
        if (result) {
            deviceData.plateInput.setError(null);
            deviceData.plateValid = true;
        }
    }
}
