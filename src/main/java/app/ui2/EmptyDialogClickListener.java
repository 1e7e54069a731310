/*
 * Dialog button listener whose onClick does nothing, for buttons that need a listener but no
 * action.
 */
package app.ui2;

import android.content.DialogInterface;

import com.zallatra.centinel.GenericDataActivity;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener(GenericDataActivity activity) {}
    @Override public void onClick(DialogInterface dialog, int which) {}
}
