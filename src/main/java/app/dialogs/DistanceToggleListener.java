/*
 * Shows MaintenanceDialog's distance settings while the km box is ticked and hides them with GONE,
 * so they take no space, when unticked.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;

public class DistanceToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final MaintenanceDialog owner;

    public DistanceToggleListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            this.owner.kmContent.setVisibility(View.VISIBLE);
        else
            this.owner.kmContent.setVisibility(View.GONE);
    }
}
