/*
 * Dialog button listener for StatisticsActivity's sibling GenericDataActivity; the constructor
 * keeps no reference and onClick does no work.
 */
package app.ui2;

import android.content.DialogInterface;

import com.zallatra.centinel.GenericDataActivity;

public class GenericDataCancelListener implements DialogInterface.OnClickListener {
    public GenericDataCancelListener(GenericDataActivity activity) { }
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
