/*
 * Handles the server reply to an auto-pay status request. The loading dialog is closed on both
 * success and error. On success, the JSON reply decides whether to open the recurrent-payment web
 * view for the activity's current device.
 */
package app.ui2;

import android.content.Intent;

import app.dialog.LoadingDialog;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.RecurrentPayWV;
import com.zallatra.centinel.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoPayCallback2 implements ApiClient.Callback {
    public final GenericDataActivity activity;
    public final LoadingDialog progressDialog;

    public AutoPayCallback2(GenericDataActivity activity, LoadingDialog progressDialog) {
        this.activity  = activity;
        this.progressDialog = progressDialog;
    }

    @Override public void onResponse(Object response) {
        JSONObject data = (JSONObject)response;
        // The dialog is dismissed before parsing, so it also closes when a key is missing and the
        // JSONException branch is taken.
        progressDialog.dialog.dismiss();

        try {
            data.toString();
            String serial = data.getString("deviceId");
            String autoUrl = data.getString("urlAutoPay");
            String autoPay = data.getString("autoPay");

            // The payment screen opens only when activity.device is set and the autoPay flag is
            // anything other than "1". The serial passed on is read from the activity's device.
            if (activity.device != null) {
                if (!autoPay.equals("1")) {
                    Intent recurrentPayWV = new Intent(activity.context, RecurrentPayWV.class);
                    recurrentPayWV.putExtra("device_serial", activity.device.serial);
                    recurrentPayWV.putExtra("renew_auto_url", autoUrl);
                    activity.startActivity(recurrentPayWV);
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override public void onError(String error) {
        progressDialog.dialog.dismiss();
    }
}
