/*
 * View click listener that closes the given statistics screen by calling finish on it. This
 * returns to whatever activity lies beneath it in the back stack.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.StatisticsActivity;

public class FinishClickListener implements View.OnClickListener {
    public final StatisticsActivity activity;

    public FinishClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
