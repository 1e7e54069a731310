/*
 * Finishes the register device screen when its close control is clicked, so the user leaves the
 * form.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.RegisterDeviceData;

public class RegisterDeviceCloseListener implements View.OnClickListener {

    public final RegisterDeviceData registerData;

    public RegisterDeviceCloseListener(RegisterDeviceData registerData){
        this.registerData = registerData;
    }
    @Override
    public void onClick(View v) {
        registerData.finish();
    }
}
