/*
 * Handles the reply to a user registration check. Both paths first re-enable the screen's next and
 * back buttons and dismiss the loading dialog. An error shows a connection-error alert. A result
 * with available true saves the email, password and phone number in static ApiEndpoints fields and
 * starts the device data step with request code 5, passing the screen's mode; otherwise an alert
 * says the user already exists.
 */
package app.ui2;

import android.content.Intent;

import app.alerts.ApiEndpoints;
import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.RegisterUserData;
import com.zallatra.centinel.api.ApiClient;

public class RegisterCallback implements ApiClient.Callback {
	public final RegisterUserData screen; 
	public final LoadingDialog progressDialog;
	public final String email;
	public final String password;
	public final String phoneNumber;
	
	public RegisterCallback(RegisterUserData screen,
			LoadingDialog progressDialog, String email, String password, String phoneNumber){
		this.screen = screen;
		this.progressDialog = progressDialog;
		this.email = email;
		this.password = password;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public void onError(String error) {
		// Re-enabled on both paths so the user can try again or go back.
		screen.nextButton.setEnabled(true);
		screen.backArrowButton.setEnabled(true);
		screen.backTextButton.setEnabled(true);
		// Dismisses the inner dialog directly, with the same effect as progressDialog.dismiss().
		progressDialog.dialog.dismiss();
		String title = screen.context.getString(R.string.error);
		String description = screen.getResources().getString(R.string.wizard_connection_error);
		AlertDialog1Btn dlg = new AlertDialog1Btn(screen.context, title, description); 
         dlg.dialog.show();
	}
	
	@Override
	public void onResponse(Object obj) {
		ApiClient.Response response = (ApiClient.Response) obj;
		screen.nextButton.setEnabled(true);
		screen.backArrowButton.setEnabled(true);
		screen.backTextButton.setEnabled(true);
		progressDialog.dialog.dismiss();
		// optBoolean gives false for a missing key, so a reply without it takes the already-exists
		// path.
		if(response.result.optBoolean("available")){
			// Written only on the available path, so a failed check leaves any earlier values in
			// place.
			ApiEndpoints.email = email;
			ApiEndpoints.password = password;
			ApiEndpoints.phoneNumber = phoneNumber;
			Intent intent = new Intent(screen.context, RegisterDeviceData.class);
            intent.putExtra("mode", screen.mode);
            // Request code 5 identifies this launch when the result comes back to the screen.
            screen.startActivityForResult(intent, 5);
		}else{
             String title = screen.context.getString(R.string.error);
             String description = screen.getResources().getString(R.string.wizard_step_1_error_user_already_exists);
             AlertDialog1Btn dlg = new AlertDialog1Btn(screen.context, title, description); 
             dlg.dialog.show();
		}
	}
	
}
