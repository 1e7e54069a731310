/*
 * Click handler for the statistics screen's custom-range button. It holds the activity and passes
 * it to the static showDatePicker.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.StatisticsActivity;

/**
 * Starts the custom range with showDatePicker(true). StatisticsDateListener makes the false call
 * after a start date is set.
 */
public class StatisticsRangeClickListener implements View.OnClickListener {
    public StatisticsRangeClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }
    public final StatisticsActivity activity;
    @Override
    public void onClick(View v) {
        // Unlike the month and year handlers, this one selects no period button and applies no
        // period.
        StatisticsActivity.showDatePicker(this.activity, true);
    }
}
