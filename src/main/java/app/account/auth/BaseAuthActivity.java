/*
 * Base for the login screens. In onCreate it builds a one-button alert and a full-screen,
 * non-cancelable loading dialog with a ripple animation. showMessage and dismissLoading both use
 * those fields, so they need onCreate to have run first.
 */
package app.account.auth;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.skyfishjy.library.RippleBackground;

import androidx.appcompat.app.AppCompatDelegate;

public class BaseAuthActivity extends AccountAuthenticatorActivity {
	
	public Dialog loadingDialog;
	public AlertDialog1Btn alertHelper;
	public RippleBackground rippleBackground;

	public void showMessage(int title, int message) {
		// A title of zero means none was given, so the generic error title is used, as
		// DeviceStatusCallback does.
		if (title == 0) {
			title = R.string.error;
		}
		alertHelper.setTexts(getResources().getString(title), getResources().getString(message));
		alertHelper.dialog.show();
	}

	public void dismissLoading() {
		// Any exception while stopping the ripple or dismissing the dialog is printed and
		// swallowed.
		try {
			if (loadingDialog.isShowing()) {
				rippleBackground.stopRippleAnimation();
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		alertHelper = new AlertDialog1Btn(this, "", "");

		// The loading dialog and its ripple view are created only once per activity instance.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			loadingDialog.setContentView(R.layout.loading);
			loadingDialog.setCancelable(false);
			rippleBackground = loadingDialog.findViewById(R.id.content);
		}
	}
}
