/*
 * Dialog button handler that only dismisses the dialog; the help fragment given to the constructor
 * is not kept.
 */
package app.home;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(HelpFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
