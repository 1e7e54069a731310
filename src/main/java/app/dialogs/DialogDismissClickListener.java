/*
 * Closes the given DeviceSelectDialog's window when its cancel button is clicked, without
 * reporting any result to the target fragment.
 */
package app.dialogs;

import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final DeviceSelectDialog dialog;

    public DialogDismissClickListener(DeviceSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.getDialog().dismiss();
    }
}
