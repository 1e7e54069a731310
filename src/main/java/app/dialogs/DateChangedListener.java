/*
 * Keeps MaintenanceDialog.selectedDate in step with the calendar, storing the picked day's
 * Calendar or null once the day is unpicked.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class DateChangedListener implements OnDateSelectedListener {
    public final MaintenanceDialog owner;

    public DateChangedListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The accept handler validates and sends this day; unpicking it leaves no date.
        owner.selectedDate = selected ? date.getCalendar() : null;
    }
}
