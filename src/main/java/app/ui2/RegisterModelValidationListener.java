/*
 * Handles a TextValidator result for the model field and keeps deviceData.modelValid in step with
 * the latest result, so other code on RegisterDeviceData can read the current state.
 */
package app.ui2;

import android.text.Editable;

import app.input.validation.TextValidator;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Mirrors model validity in modelValid. It is reset to false each time and set true, with the error
 * cleared, only on a passing result.
 */
public class RegisterModelValidationListener implements TextValidator.OnValidationResultListener {
    public RegisterModelValidationListener(RegisterDeviceData activity) { this.deviceData = activity; }
    public final RegisterDeviceData deviceData;
    @Override public void onResult(boolean result, Editable s) {
        // Reset first so a failing result leaves the flag false; on failure the input's error is
        // left as it is.
        deviceData.modelValid = false;
        if (result) {
            deviceData.modelInput.setError(null);
            deviceData.modelValid = true;
        }
    }
}
