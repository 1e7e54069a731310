/*
 * The click sets usePlateMode, highlights the clicked view against showSerialButton, enables
 * validation and empties serialInput.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Enters plate mode and enables the validate button.
 */
public class PlateModeClickListener implements View.OnClickListener {

    public final RegisterDeviceData data;

    public PlateModeClickListener(RegisterDeviceData data) {

        this.data = data;
    }

    @Override
    public void onClick(View view) {

        // RegisterCheckDeviceCallback reads this flag to choose the plate error text and whether
        // loadingDialog or serialProgress is hidden.
        this.data.usePlateMode = true;

        data.highlightMode(view, data.showSerialButton);

        data.toggleValidateButton(true);

        // The serial input is emptied so no earlier serial stays behind in plate mode.
        data.serialInput.setText("");


    }

}
