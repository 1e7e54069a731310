/*
 * Deletes the maintenance entry selected on the maintenance screen by sending its uid to the
 * server. The reply is handled by the activity's own delete callback.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.RetroFitClient;

import java.util.HashMap;

public class MaintenanceDeleteClickListener implements View.OnClickListener {
    public final MaintenanceActivity activity;
    public MaintenanceDeleteClickListener(MaintenanceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent without a selection; the user gets the not-selected message instead.
        if(activity.maintenanceToDelete!=null) {
            int uid = activity.maintenanceToDelete.getUid();
            // The loading indicator goes up before the asynchronous request is queued.
            activity.showLoading();
            activity.retroFitService = RetroFitClient.getService();

            HashMap<String, Integer> deleteMaintenanceEndpointToken = new HashMap<>();

            deleteMaintenanceEndpointToken.put("uid", uid);

            // activity.new binds the callback to this activity instance, so it can reach the
            // activity's fields when the reply arrives.
            activity.retroFitService.deleteStateMaintenance(deleteMaintenanceEndpointToken).enqueue(activity.new MaintenanceDeleteCallback());
        }else{
            activity.showMessage(0,R.string.mt_delete_not_select);
        }
    }
}
