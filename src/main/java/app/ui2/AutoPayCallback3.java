/*
 * Handles the reply to an auto-pay request from ApiClient. Either way it dismisses the loading
 * dialog. On success it reads the offer fields from the JSON reply and hands the URL, expiration
 * and auto-pay flag to MainPrincipal.openRecurrentPayOffer.
 */
package app.ui2;

import app.dialog.LoadingDialog;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoPayCallback3 implements ApiClient.Callback {
    public AutoPayCallback3(MainPrincipal activity, LoadingDialog dialog) {
        this.principal = activity;
        this.dialog = dialog;
    }
    public final MainPrincipal principal;
    public final LoadingDialog dialog;
    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        // The dialog is dismissed before parsing, so it closes even when a field is missing and
        // the JSONException path is taken.
        this.dialog.dialog.dismiss();
        try {
            String deviceId = response.getString("deviceId");
            String expiration = response.getString("expirationTime");
            String url = response.getString("urlAutoPay");
            String isAutoPay = response.getString("autoPay");
            principal.openRecurrentPayOffer(url, expiration, isAutoPay);
        } catch (JSONException e) {
            e.getMessage();
        }
    }
    @Override
    public void onError(String error) {
        this.dialog.dialog.dismiss();
    }
}
