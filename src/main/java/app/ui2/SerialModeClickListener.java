/*
 * Click handler that switches the register-device screen to serial entry, acting on the
 * RegisterDeviceData it was built with.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Leaves plate mode and disables the validate button. The serial input keeps its text.
 */
public class SerialModeClickListener implements View.OnClickListener {

    public final RegisterDeviceData data;

    public SerialModeClickListener(RegisterDeviceData data) {

        this.data = data;

    }

    @Override
    public void onClick(View view) {
        this.data.usePlateMode = false;

        // The clicked view and showPlateButton are both passed to highlightMode on the shared
        // RegisterDeviceData.
        data.highlightMode(view, data.showPlateButton);

        data.toggleValidateButton(false);


    }
}
