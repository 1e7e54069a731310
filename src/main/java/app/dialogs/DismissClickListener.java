/*
 * Closes the gas station dialog's window when tapped; GasStationDialog attaches it to its close
 * icon.
 */
package app.dialogs;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final GasStationDialog dialog;

    public DismissClickListener(GasStationDialog dialogFragment)
    {
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        this.dialog.getDialog().dismiss();
    }
}
