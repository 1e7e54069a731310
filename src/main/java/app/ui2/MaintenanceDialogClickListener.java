/*
 * Opens the maintenance dialog on click and hands it the adapter's current item list, so the
 * dialog has the maintenances already listed.
 */
package app.ui2;

import android.view.View;

import app.dialogs.MaintenanceDialog;

import com.zallatra.centinel.MaintenanceActivity;

public class MaintenanceDialogClickListener implements View.OnClickListener {

    public final MaintenanceActivity activity;
    public MaintenanceDialogClickListener(MaintenanceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MaintenanceDialog dialog = new MaintenanceDialog();
        // The list reference itself is assigned, so the dialog and the adapter share one list
        // object.
        dialog.existingMaintenances = activity.adapter.items;
        dialog.show(activity.getSupportFragmentManager(), "MaintenaceDlg");
    }
}
