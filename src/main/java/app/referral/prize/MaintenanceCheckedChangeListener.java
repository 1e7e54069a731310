/*
 * Sends a maintenance item's new on/off state to the server when the user flips its switch. It
 * updates the local model, shows the activity's loading state, stores the item on the activity and
 * queues the request, and the activity's save callback handles the reply.
 */
package app.referral.prize;

import android.widget.CompoundButton;

import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.models.Maintenance;

import java.util.HashMap;

public class MaintenanceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {


    // Attributes
    public final Maintenance maintenance;

    // Constructor
    public MaintenanceCheckedChangeListener(MaintenanceAdapter.MaintenanceHolder holder, Maintenance maintenance) {
        this.maintenance = maintenance;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out changes made in code, such as setChecked while a row is bound, so
        // only user taps send a request.
        if (buttonView.isPressed()) {
            // The state is 1 when checked and 0 when not, and the same value is sent below.
            maintenance.setState(isChecked ? 1 : 0);
            MaintenanceActivity activity = MaintenanceAdapter.activity;
            activity.showLoading();
            activity.maintenanceToSave = maintenance;
            activity.retroFitService = RetroFitClient.getService();
            // Send the new state of the maintenance to the server
            HashMap<String, Integer> params = new HashMap<>();
            params.put("uid", maintenance.getUid());
            params.put("state", isChecked ? 1 : 0);
            // The request runs asynchronously; an inner-class callback of the activity receives
            // the reply.
            activity.retroFitService.putStateMaintenance(params).enqueue(activity.new MaintenanceSaveCallback());
        }
    }
}
