/*
 * Accept handler for the registration success dialog. It dismisses the dialog, then sets RESULT_OK
 * on the registration screen and finishes it, so a caller that started that screen for result
 * receives RESULT_OK.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.RegisterDeviceData;

public class RegisterSuccessListener implements AlertDialog1Btn.AlertDialogListener {
    public final RegisterDeviceCallback registerCallback;

    public RegisterSuccessListener(RegisterDeviceCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override public void onAccept(AlertDialog1Btn dialog) {
        dialog.dialog.dismiss();
        registerCallback.registerData.setResult(RegisterDeviceData.RESULT_OK);
        registerCallback.registerData.finish();
    }
}
