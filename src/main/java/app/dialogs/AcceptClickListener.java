/*
 * Validates the maintenance form of its owning MaintenanceDialog when accept is tapped and, if
 * every check passes, builds a Maintenance and sends it to the server. The checks run in a fixed
 * order: a non-empty description, a picked day when the date box is ticked, at least one of the
 * date or km boxes ticked, and no existing maintenance on the chosen day. On failure it hides the
 * keyboard and moves focus to the view at fault. On success it reads each seek bar position as a
 * one-based index into the dialog's config lists and enqueues the insert with the dialog's
 * SaveCallback.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.alerts.AppUtils;
import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.models.Maintenance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AcceptClickListener implements View.OnClickListener {
    public final MaintenanceDialog owner;

    public AcceptClickListener(MaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Starts true; only the branches that find a problem clear it.
        boolean valid = true;
        View focusView;
        if (this.owner.descriptionInput.getText().toString().equals("")) {
            focusView = this.owner.descriptionInput;
            this.owner.descriptionInput.setError(this.owner.getResources().getString(R.string.mt_error_tittle));
            valid = false;
        } else if (this.owner.dateCheckBox.isChecked() && this.owner.selectedDate == null) {
            focusView = this.owner.calendarView;
            this.owner.alertDialog.setTexts(this.owner.getResources().getString(R.string.notice), this.owner.getResources().getString(R.string.mt_error_date));
            this.owner.alertDialog.dialog.show();
            valid = false;
        } else if (this.owner.dateCheckBox.isChecked() || this.owner.kmCheckBox.isChecked()) {
            focusView = null;
            if (this.owner.dateCheckBox.isChecked()) {
                Calendar selectedDate = this.owner.selectedDate;
                List<Maintenance> maintenances = this.owner.existingMaintenances;
                // The duplicate check only matches if AppUtils.formatDay produces the same
                // dd-MM-yyyy text for stored dates.
                String selectedDay = (new SimpleDateFormat("dd-MM-yyyy", Locale.US)).format(selectedDate.getTime());

                // Only one maintenance may be scheduled per day
                boolean duplicate = false;
                if (maintenances != null && maintenances.size() > 0) {
                    Iterator<Maintenance> iterator = maintenances.iterator();
                    while (iterator.hasNext()) {
                        Maintenance maintenance = iterator.next();
                        // Entries without a date are skipped, and the first match ends the scan.
                        if (maintenance.getDate() != null && selectedDay.equals(AppUtils.formatDay(maintenance.getDate()))) {
                            duplicate = true;
                            break;
                        }
                    }
                }

                if (duplicate) {
                    focusView = this.owner.calendarView;
                    this.owner.alertDialog.setTexts(this.owner.getResources().getString(R.string.notice), this.owner.getResources().getString(R.string.mt_duplicate_date));
                    this.owner.alertDialog.dialog.show();
                    valid = false;
                }
            }
        } else {
            focusView = this.owner.calendarView;
            this.owner.alertDialog.setTexts(this.owner.getResources().getString(R.string.notice), this.owner.getResources().getString(R.string.mt_error_date_kms));
            this.owner.alertDialog.dialog.show();
            valid = false;
        }

        // The keyboard is hidden through the root layout's window token before focus moves to the
        // view that failed.
        if (!valid) {
            Context context = this.owner.getContext();
            View rootLayout = this.owner.rootLayout;
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            if (focusView != null) {
                focusView.requestFocus();
            }
        }

        if (valid) {
            Maintenance maintenance = new Maintenance();
            if (this.owner.kmCheckBox.isChecked()) {
                // Progress is one-based, so progress 2 reads element 1 of the km travel list;
                // config must already be loaded by ConfigCallback.
                maintenance.setDistance(this.owner.config.getKmTravel().get(this.owner.kmTravelSeekBar.getProgress() - 1));
                maintenance.setDistanceNotify(this.owner.config.getKmNotify().get(this.owner.kmNotifySeekBar.getProgress() - 1));
            } else {
                // An unticked distance criterion is sent as zero distance and zero notice.
                maintenance.setDistance(0);
                maintenance.setDistanceNotify(0);
            }
            if (this.owner.dateCheckBox.isChecked()) {
                // The date is sent as yyyy-MM-dd HH:mm:ss, unlike the dd-MM-yyyy text used for the
                // duplicate check.
                maintenance.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(this.owner.selectedDate.getTime()));
                maintenance.setTimeNotify(this.owner.config.getDaysNotify().get(this.owner.daysNotifySeekBar.getProgress() - 1));
            } else {
                maintenance.setTimeNotify(0);
                // Without the date criterion the date is an empty string and the day notice is
                // zero.
                maintenance.setDate("");
            }
            maintenance.setTitle(this.owner.descriptionInput.getText().toString());
            // The device id comes from MaintenanceActivity's static field; the insert that follows
            // keeps its service on the dialog and reports through SaveCallback.
            maintenance.setDeviceId(MaintenanceActivity.currentDeviceId);
            (this.owner.service = RetroFitClient.getService()).insertMaintenance(maintenance).enqueue(this.owner.new SaveCallback());
        }
    }
}
