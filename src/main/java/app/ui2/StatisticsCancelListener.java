/*
 * Dialog button listener for StatisticsActivity; the constructor keeps no reference and onClick
 * does no work.
 */
package app.ui2;

import android.content.DialogInterface;

import com.zallatra.centinel.StatisticsActivity;

public class StatisticsCancelListener implements DialogInterface.OnClickListener {
    public StatisticsCancelListener(StatisticsActivity activity) { }
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
