/*
 * Handles the reply to a RegisterTOS screen's request. Either way it closes the loading dialog and
 * re-enables accept and both back buttons. On error it shows a connection error dialog; on a
 * response it opens RegisterComplete.
 */
package app.ui2;

import android.content.Intent;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterComplete;
import com.zallatra.centinel.RegisterTOS;
import com.zallatra.centinel.api.ApiClient;

public class RegisterTosCallback implements ApiClient.Callback {

    public final RegisterTOS tos;

    public RegisterTosCallback(RegisterTOS tos){
        this.tos = tos;
    }

    @Override
    public void onError(String error) {
        tos.loadingDialog.dialog.dismiss();
        tos.acceptButton.setEnabled(true);
        tos.backArrowButton.setEnabled(true);
        tos.backTextButton.setEnabled(true);

        // The user sees the generic wizard connection error string, whatever error text arrived.
        String title =  tos.context.getString(R.string.error);
        String body = tos.getResources().getString(R.string.wizard_connection_error);
        AlertDialog1Btn errorDialog = new AlertDialog1Btn(tos.context,title, body);
        errorDialog.dialog.show();
    }

    @Override
    public void onResponse(Object object) {
        ApiClient.Response response = (ApiClient.Response) object;
        tos.loadingDialog.dialog.dismiss();
        tos.acceptButton.setEnabled(true);
        tos.backArrowButton.setEnabled(true);
        tos.backTextButton.setEnabled(true);
        Intent intent = new Intent(tos.context,RegisterComplete.class);
        // Request code 1 comes back to RegisterTOS with the result of RegisterComplete.
        tos.startActivityForResult(intent,1);
    }
}
