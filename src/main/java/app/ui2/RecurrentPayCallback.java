/*
 * Handles the server reply to a recurrent payment request from a RecurrentPayOffer. Both outcomes
 * dismiss the processing dialog. Success finishes the offer at once. An error first shows a
 * one-button alert, and the offer finishes when the user accepts it.
 */
package app.ui2;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.R;
import com.zallatra.centinel.RecurrentPayOffer;
import com.zallatra.centinel.api.ApiClient;

import org.json.JSONObject;

public class RecurrentPayCallback implements ApiClient.Callback{

    public final RecurrentPayOffer offer;

    public RecurrentPayCallback(RecurrentPayOffer offer) {

        this.offer = offer;
    }

    @Override
    public void onResponse(Object response) {

        JSONObject jsonResponse = (JSONObject) response;
        offer.processingDialog.dialog.dismiss();
        offer.runOnUiThread(new FinishOfferTask(offer));

    }

    @Override
    public void onError(String message) {
        offer.processingDialog.dialog.dismiss();
        String title = offer.context.getResources().getString(R.string.error);
        String errorMsg = offer.context.getResources().getString(R.string.cant_send_info_to_server);

        // The alert is stored in offer.dialog, replacing any earlier dialog there, and then shown.
        offer.dialog = new AlertDialog1Btn(offer.context, title, errorMsg, new AlertDialog1Btn.AlertDialogListener() {
            @Override
            public void onAccept(AlertDialog1Btn dialog) {
                dialog.dialog.dismiss();
                offer.runOnUiThread(new FinishOfferTask(offer));
            }
        });
        offer.dialog.dialog.show();

    }
}
