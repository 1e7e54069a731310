/*
 * The edited text s is never read. setError is only cleared here, never set, so a failing result
 * leaves any existing error on brandInput in place.
 */
package app.ui2;

import android.text.Editable;

import app.input.validation.TextValidator;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Mirrors brand validity in brandValid. It is reset to false each time and set true, with the error
 * cleared, only on a passing result.
 */
public class RegisterBrandValidationListener implements TextValidator.OnValidationResultListener {
    public RegisterBrandValidationListener(RegisterDeviceData activity) {
        this.deviceData = activity;
    }
    public final RegisterDeviceData deviceData;
    @Override
    public void onResult(boolean result, Editable s) {
        deviceData.brandValid = false;
        if (result) {
            deviceData.brandInput.setError(null);
            deviceData.brandValid = true;
        }
    }
}
