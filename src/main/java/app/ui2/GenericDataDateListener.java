/*
 * Reacts to a date picked in a date picker. It stores the date in the activity's selectedDate,
 * reloads data for that day, shows the date on the date button and marks that button as the active
 * filter.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zallatra.centinel.GenericDataActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GenericDataDateListener implements DatePickerDialog.OnDateSetListener {
    public final GenericDataActivity activity;

    public GenericDataDateListener(GenericDataActivity activity) {
        this.activity = activity;
    }

    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        activity.selectedDate.set(year, month, dayOfMonth);
        // The load key uses year-month-day order with a fixed US locale so the digits stay ASCII.
        // The picker's month arrives zero-based, as Calendar.set expects, so month index 0 formats
        // as 01.
        String dateLoadString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(activity.selectedDate.getTime());
        activity.loadData(dateLoadString, null, null, null);

        // The button label uses the default locale in day/month/year order and is separate from
        // the load key.
        String dateViewString = new SimpleDateFormat("dd/MM/yyyy").format(activity.selectedDate.getTime());
        activity.dateButton.setText(dateViewString);
        activity.selectFilterButton(activity.dateButton, activity.selectedButton);
    }
}
