/*
 * ApiClient callback for the first step of the password reset on the ResetPassword screen. A
 * result with no available key reads as false under optBoolean, so it goes on to the reset
 * request.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.ResetPassword;
import com.zallatra.centinel.api.ApiClient;

/**
 * "available" true is treated as an unknown email: loading hides and an error is shown. Otherwise
 * it requests the reset, chaining to ResetPasswordRequestCallback.
 */
public class ResetPasswordCallback implements ApiClient.Callback {

    public final ResetPassword activity;

    public ResetPasswordCallback(ResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object data) {

        //region Parse Account Info
        ApiClient.Response response = (ApiClient.Response) data;
        //endregion

        if (response.result.optBoolean("available")) {
            // Loading is hidden here because this branch ends the flow; the reset branch leaves it
            // up for the chained callback.
            activity.hideLoading();

            AlertDialog1Btn alert = new AlertDialog1Btn(
                    activity.context,
                    activity.context.getString(R.string.error),
                    activity.getResources().getString(R.string.wrong_account_email));

            alert.dialog.show();
        } else {
            response.toString();

            // The email is read from the field again at this moment, so any text edited since the
            // check is what gets sent.
            SessionManager.getInstance().apiClient.resetAccountPassword(
                    activity.emailField.getText().toString(),
                    new ResetPasswordRequestCallback(this));
        }
    }

    @Override
    public void onError(final String error) {
        // Every failure shows the same connection_error text; the error string passed in is not
        // displayed.
        activity.hideLoading();

        AlertDialog1Btn alert = new AlertDialog1Btn(
                activity.context,
                activity.context.getString(R.string.error),
                activity.getResources().getString(R.string.connection_error));

        alert.dialog.show();
    }
}
