/*
 * Handles the server reply about automatic payment for a RecurrentPayOffer. Both outcomes dismiss
 * the loading dialog. The offer finishes with RESULT_OK only when the reply's autoPay value is "1"
 * (case ignored).
 */
package app.ui2;

import android.app.Activity;

import app.dialog.LoadingDialog;

import com.zallatra.centinel.RecurrentPayOffer;
import com.zallatra.centinel.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoPayCallback implements ApiClient.Callback{

    public final RecurrentPayOffer offer;
    public final LoadingDialog dialog;

    public AutoPayCallback(RecurrentPayOffer recurrentPayOffer, LoadingDialog dialog) {

        this.offer = recurrentPayOffer;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {

        JSONObject jsonResponse = (JSONObject) response;
        this.dialog.dialog.dismiss();

        try {

            // getString throws JSONException when autoPay is missing. That case is caught below,
            // and the offer stays open.
            String autoPay = jsonResponse.getString("autoPay");

            if(autoPay !=null && autoPay.equalsIgnoreCase("1")) {
                offer.setResult(Activity.RESULT_OK);
                offer.finish();
            }


        } catch (JSONException e) {
            String error = e.getMessage();
        }



    }

    @Override
    public void onError(String message) {

        this.dialog.dialog.dismiss();
    }
}
