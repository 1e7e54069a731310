/*
 * Passes the outcome of a password-reset API call back to the ResetPasswordCallback that created
 * it. An error shows a one-button alert with a generic temporary-error text, and any response
 * shows the reset confirmation. Both paths use owner.activity for the context, the resources and
 * the loading indicator.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.ResetPassword;
import com.zallatra.centinel.api.ApiClient;

/**
 * Reports the result of the owner's request through the owner's activity.
 */
public class ResetPasswordRequestCallback implements ApiClient.Callback {
		
	/**
	 * Gives access to the activity that started the request and is set once in the constructor.
	 */
	public final ResetPasswordCallback owner;
	
	public ResetPasswordRequestCallback(ResetPasswordCallback owner){
		this.owner = owner;
	}
	
	@Override
    public void onError(String error) {
        // Loading hides on both paths before any dialog shows.
        owner.activity.hideLoading();
        String title = owner.activity.context.getString(R.string.error);
        String description = owner.activity.getResources().getString(R.string.generic_temperror);
        // The dialog is built and shown at once, and no reference to it is kept after show.
        AlertDialog1Btn dlg = new AlertDialog1Btn(owner.activity.context, title, description);
        dlg.dialog.show();
    }
	
	@Override
	public void onResponse(Object object) {
		ApiClient.Response response = (ApiClient.Response) object;
        // The response body is not read; any response shows the confirmation.
        owner.activity.hideLoading();
        ResetPassword.showResetConfirmation(owner.activity);
	}

}
