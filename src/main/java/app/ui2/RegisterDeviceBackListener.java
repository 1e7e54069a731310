/*
 * Finishes the register device screen when its back control is clicked, so the user leaves the
 * form.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.RegisterDeviceData;

public class RegisterDeviceBackListener implements View.OnClickListener {

    public final RegisterDeviceData registerData;

    public RegisterDeviceBackListener(RegisterDeviceData registerData){
        this.registerData = registerData;
    }
    @Override
    public void onClick(View v) {
        registerData.finish();
    }
}
