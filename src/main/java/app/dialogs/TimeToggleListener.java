/*
 * Shows MaintenanceDialog's date settings while the date box is ticked and hides them with GONE,
 * so they take no space, when unticked.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;

public class TimeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MaintenanceDialog owner;

    public TimeToggleListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            this.owner.timeContent.setVisibility(View.VISIBLE);
        else
            this.owner.timeContent.setVisibility(View.GONE);
    }
}
