/*
 * Handles the two date picks of a custom statistics range on StatisticsActivity, so the end picker
 * is shown only after a start date has been chosen.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zallatra.centinel.StatisticsActivity;
import com.zallatra.centinel.models.StatisticsDates;

/**
 * The start instance stores its date and calls showDatePicker(false). The end instance applies
 * the RANGE period, then labels and selects rangeButton.
 */
public class StatisticsDateListener implements DatePickerDialog.OnDateSetListener {
    public StatisticsDateListener(StatisticsActivity activity, boolean isStartDate) {
        this.activity = activity;
        this.isStartDate = isStartDate;
    }
    public final StatisticsActivity activity;
    public final boolean isStartDate;
    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (this.isStartDate) {
            this.activity.startDate.set(year, month, dayOfMonth);
            StatisticsActivity.showDatePicker(this.activity, false);
        } else {
            // The end date is stored before changePeriod and getCompatDate run. That way the range
            // period and the button label both see the new end together with the start kept from
            // the first pick.
            this.activity.endDate.set(year, month, dayOfMonth);
            StatisticsActivity.changePeriod(this.activity, StatisticsDates.RANGE);
            this.activity.rangeButton.setText(StatisticsDates.getCompatDate(this.activity.startDate, this.activity.endDate));
            this.activity.selectPeriodButton(this.activity.rangeButton, this.activity.lastButton);
        }
    }
}
