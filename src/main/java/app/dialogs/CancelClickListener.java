/*
 * Closes the maintenance dialog's window without saving when cancel is tapped.
 */
package app.dialogs;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final MaintenanceDialog owner;

    public CancelClickListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View it) {
        this.owner.getDialog().dismiss();
    }
}
