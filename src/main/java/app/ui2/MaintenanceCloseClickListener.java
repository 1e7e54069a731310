/*
 * Finishes the maintenance activity when the view this listener is attached to is clicked, closing
 * that screen.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.MaintenanceActivity;

public class MaintenanceCloseClickListener implements View.OnClickListener {
    public final MaintenanceActivity activity;
    public MaintenanceCloseClickListener(MaintenanceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
