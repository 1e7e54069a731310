/*
 * Formats the serial number on RegisterDeviceData's serial field as the user types. It inserts
 * dashes between groups of four, marks the serial as edited and starts a serial check once the
 * text reaches full length. When a full serial is shortened, it clears the vehicle fields. The
 * previous length is kept in deviceData.lastSerialLength between calls, and every change turns
 * navigation off.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zallatra.centinel.RegisterDeviceData;

/**
 * Acts only when usePlateMode is false, and then formats the serial field.
 */
public class SerialTextWatcher implements TextWatcher {
    public SerialTextWatcher(RegisterDeviceData activity) { this.deviceData = activity; }
    public final RegisterDeviceData deviceData;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!this.deviceData.usePlateMode) {
            // lastSerialLength holds the previous length, so a dash is added only when the text
            // did not shrink. Example: typing X after ABCD gives ABCD-X.
            int charCount = s.length();

            // insert a dash after every group of four characters
            if (charCount >= this.deviceData.lastSerialLength  && (charCount == 5 || charCount == 10 || charCount == 15 || charCount == 20)) {
                Character lastChar = s.charAt(s.length() - 1);
                // A typed dash is kept as is, so it is not doubled.
                if(!lastChar.toString().equals("-")) {
                    // The typed character is removed and added back after a dash through
                    // serialInput's Editable. Both edits run this watcher again, at one below and
                    // one above the group boundary, for example 4 and 6. At those lengths neither
                    // the dash rule nor the full-length check applies.
                    s.delete(s.length() - 1, s.length());
                    EditText editText = this.deviceData.serialInput;
                    Editable text = editText.getText();

                    text.append("-" + lastChar);
                }
            }

            // This is set on every change in serial mode, deletions included.
            this.deviceData.serialEdited = true;

            // 24 characters is a full serial: five groups of four plus four dashes (20 + 4).
            if (s.length() == 24) {
                RegisterDeviceData.checkSerial(this.deviceData, s.toString());
            }

            // Shrinking from a full serial hides and clears the vehicle fields.
            if (this.deviceData.lastSerialLength == 24 && s.length() < 24) {
                // The vehicle fields are hidden and brand, model, year and plate are all emptied,
                // so a shortened serial never keeps the data found for the full one.
                this.deviceData.vehicleLayout.setVisibility(View.GONE);
                this.deviceData.brandInput.getText().clear();
                this.deviceData.modelInput.getText().clear();
                this.deviceData.yearInput.getText().clear();
                this.deviceData.plateInput.getText().clear();
            }

            // Every edit in serial mode disables navigation; nothing in this watcher enables it
            // again.
            this.deviceData.setNavigationEnabled(false);
            // Updated last so the checks above compare against the previous length.
            this.deviceData.lastSerialLength = s.length();
        }
    }
}
