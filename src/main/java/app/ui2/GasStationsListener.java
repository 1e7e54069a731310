/*
 * The instance is bound to one LocationActivity at construction. onAccept calls
 * loadGasStationProducts on whatever thread the dialog calls it, and onCancel has an empty body.
 */
package app.ui2;

import app.dialog.AlertDialog2Btn;

import com.zallatra.centinel.LocationActivity;

/**
 * Accepting the dialog loads gas stations on the location screen; cancelling does nothing.
 */
public class GasStationsListener implements AlertDialog2Btn.AlertDialog2BtnListener {
    public final LocationActivity activity;

    public GasStationsListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        activity.loadGasStationProducts();
    }

    @Override
    public void onCancel() {

    }
}
