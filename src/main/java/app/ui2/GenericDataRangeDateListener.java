/*
 * Both instances write into the activity's shared startDate and endDate rather than keeping dates
 * of their own. The end instance therefore uses whatever startDate currently holds, so the range
 * is only fully new when the start picker ran first.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.models.StatisticsDates;

/**
 * One instance per end of the range. The start instance stores its date and calls showRangePicker
 * with false. The end instance loads data for startDate..endDate and labels rangeButton.
 */
public class GenericDataRangeDateListener implements DatePickerDialog.OnDateSetListener {
    public GenericDataRangeDateListener(GenericDataActivity activity, boolean isStartDate) {
        this.activity = activity;
        this.isStartDate = isStartDate;
    }
    public final GenericDataActivity activity;
    public final boolean isStartDate;
    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (this.isStartDate) {
            // The DatePicker month is zero-based, like Calendar.set, so it is passed on unchanged.
            this.activity.startDate.set(year, month, dayOfMonth);
            GenericDataActivity.showRangePicker(this.activity, false);
        } else {
            // The end date uses the same zero-based month; for example, picking 31 December passes
            // month 11.
            this.activity.endDate.set(year, month, dayOfMonth);
            StatisticsDates dates = new StatisticsDates(activity.startDate, activity.endDate);
            // StatisticsDates derives the begin time and end-hour time from the two calendars, and
            // loadData receives them between two null arguments.
            activity.loadData(null, dates.getTimeBegin(), dates.getTimeEndHour(), null);
            activity.rangeButton.setText(StatisticsDates.getCompatDate(activity.startDate, activity.endDate));
            // This runs last, after the data request and the label update, with rangeButton and
            // the current selectedButton.
            activity.selectFilterButton(activity.rangeButton, activity.selectedButton);
        }
    }
}
