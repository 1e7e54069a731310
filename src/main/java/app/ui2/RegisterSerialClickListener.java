/*
 * Turns a click into a serial lookup keyed by plate text: the plate field is read, cleaned and
 * passed to the static checkSerial of RegisterDeviceData.
 */
package app.ui2;

import android.view.View;

import app.alerts.AppUtils;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Fires the check serial operation with the entered plate.
 *
 * @see View.OnClickListener
 * @see RegisterDeviceData
 */
public class RegisterSerialClickListener implements View.OnClickListener {
    public final RegisterDeviceData registerData;
    public RegisterSerialClickListener(RegisterDeviceData rdd){
        this.registerData = rdd;
    }

    @Override
    public void onClick(View v) {
        // The plate starts empty, so a missing field or null text counts as no plate.
        String plateText = "";
        if (registerData.plateInput!=null && registerData.plateInput.getText()!=null){
            // Only ordinary spaces are removed, so "AB 12 C" becomes "AB12C".
            plateText = registerData.plateInput.getText().toString().replace(" ","");
        }
        // When AppUtils.isEmpty reports the plate empty, the click does nothing.
        if (!AppUtils.isEmpty(plateText)){
            RegisterDeviceData.checkSerial(registerData, plateText);
        }
    }
}
