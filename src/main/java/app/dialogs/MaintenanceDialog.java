/*
 * Form for scheduling a maintenance of the current device by date, by distance travelled, or both.
 * onCreateDialog binds the views into public fields shared with the listener classes, shows the
 * loading dialog and requests the configuration lists. ConfigCallback then fills the three seek
 * bars and their labels, or closes the form on error. AcceptClickListener validates the form and
 * enqueues the insert, and SaveCallback closes the form and asks MaintenanceActivity to reload.
 * onDestroy cancels a pending config request and hides the loading dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialog1Btn;

import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiRetroFitDataResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;
import com.zallatra.centinel.models.ConfigMaintenance;
import com.zallatra.centinel.models.Maintenance;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.xw.repo.BubbleSeekBar;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaintenanceDialog extends BaseDialogFragment {

    public MaterialCalendarView calendarView;
    public EditText descriptionInput;
    public CheckBox dateCheckBox;
    public CheckBox kmCheckBox;
    public LinearLayout kmContent;
    public LinearLayout timeContent;
    public BubbleSeekBar kmTravelSeekBar;
    public BubbleSeekBar kmNotifySeekBar;
    public BubbleSeekBar daysNotifySeekBar;
    public TextView kmTravelText;
    public TextView kmNotifyText;
    public TextView daysNotifyText;
    /**
     * Set by DateChangedListener; null while no day is picked.
     */
    public Calendar selectedDate;
    public RelativeLayout rootLayout;
    public AlertDialog1Btn alertDialog;
    /**
     * Null until ConfigCallback succeeds; the listeners and the accept handler read its lists at
     * progress minus one.
     */
    public ConfigMaintenance config;
    public RetroFitService service;
    /**
     * The configuration request, cancelled when the form goes away before its reply.
     */
    public Call<ApiRetroFitDataResponse<ConfigMaintenance>> configCall;
    /**
     * Progress 2 selects the second value of each config list, so each list needs at least two
     * entries.
     */
    public int defaultProgress = 2;
    /**
     * Set by the caller; null or empty skips the accept handler's duplicate-day check.
     */
    public List<Maintenance> existingMaintenances;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_maintenance, null);

        calendarView = view.findViewById(R.id.calendarView);
        descriptionInput = view.findViewById(R.id.et_description);
        dateCheckBox = view.findViewById(R.id.cb_date);
        kmCheckBox = view.findViewById(R.id.cb_kms);
        kmContent = view.findViewById(R.id.ll_km_content);
        timeContent = view.findViewById(R.id.ll_time_content);
        kmTravelSeekBar = view.findViewById(R.id.sb_kms);
        kmNotifySeekBar = view.findViewById(R.id.sb_notify_kms);
        daysNotifySeekBar = view.findViewById(R.id.sb_notify_time);
        kmTravelText= view.findViewById(R.id.tv_kms);
        kmNotifyText= view.findViewById(R.id.tv_notify_km);
        daysNotifyText= view.findViewById(R.id.tv_notify_time);
        rootLayout = view.findViewById(R.id.rl_root_dialog);

        // Separate from the base messageDialog; the accept handler and SaveCallback report through
        // this one.
        alertDialog = new AlertDialog1Btn(getContext(), "", "");

        Button btnAccept = view.findViewById(R.id.btn_accept);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        btnAccept.setOnClickListener(new AcceptClickListener(this));
        btnCancel.setOnClickListener(new CancelClickListener(this));

        dateCheckBox.setOnCheckedChangeListener(new TimeToggleListener(this));
        kmCheckBox.setOnCheckedChangeListener(new DistanceToggleListener(this));

        calendarView.setOnDateChangedListener(new DateChangedListener(this));

        // Shown before the request and hidden by ConfigCallback or by onDestroy.
        if (!loadingDialog.isShowing())
            loadingDialog.dialog.show();

        // The call is kept in configCall so onDestroy can cancel it.
        service = RetroFitClient.getService();
        (configCall = service.getConfigMaintenance()).enqueue(new ConfigCallback());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public void onDestroy() {
        // A form closed or recreated before its configuration arrives drops the request, whose
        // reply would reach this detached fragment, and the loading the reply would have hidden.
        if (configCall != null) configCall.cancel();
        dismissLoading();
        super.onDestroy();
    }

    /*
        SAVE MAINTENANCE
     */

    public final class SaveCallback implements Callback<ApiRetroFitResponse> {

        @Override
        public void onResponse(@NonNull Call<ApiRetroFitResponse> call, @NonNull Response<ApiRetroFitResponse> response) {
            // A form closed while saving has no dialog or activity left to update.
            if (!isAdded()) return;
            // A null body or a status that is not OK shows the server error and leaves the form
            // open, so accept can be tapped again.
            ApiRetroFitResponse data = response.body();
            if (data != null && data.isStatusOK()) {
                // On success the form closes and the host, which must be a MaintenanceActivity,
                // reloads maintenances for the current device.
                getDialog().dismiss();
                ((MaintenanceActivity)getActivity()).loadMaintenance(MaintenanceActivity.currentDeviceId);
            } else {
                alertDialog.setTexts(getResources().getString(R.string.error), getResources().getString(R.string.st_error_server));
                alertDialog.dialog.show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ApiRetroFitResponse> call, Throwable t) {
            if (!isAdded()) return;
            alertDialog.setTexts(getResources().getString(R.string.error), getResources().getString(R.string.connection_error));
            alertDialog.dialog.show();
        }
    }

    /*
        GET CONFIGURATIONS
     */

    public final class ConfigCallback implements Callback<ApiRetroFitDataResponse<ConfigMaintenance>> {

        @Override
        public void onResponse(@NonNull Call<ApiRetroFitDataResponse<ConfigMaintenance>> call, @NonNull Response<ApiRetroFitDataResponse<ConfigMaintenance>> response) {
            ApiRetroFitDataResponse<ConfigMaintenance> data = response.body();
            if (data != null && data.isStatusOK()) {
                // The form is filled only when the data holds a config; a missing one still hides
                // the loading dialog below.
                config = response.body().getResult().getData();
                if (config != null) {
                    /**
                     * KM TRAVEL
                     */
                    kmTravelSeekBar.setCustomSectionTextArray(new KmTravelSectionTexts(MaintenanceDialog.this));
                    // Each bar gets its labels, the default position and its label text before its
                    // listener is attached, so the first text is set directly here.
                    kmTravelSeekBar.setProgress(defaultProgress);

                    kmTravelText.setText(String.format(getResources().getString(R.string.mt_km_travel), config.getKmTravel().get(defaultProgress - 1).toString()));

                    kmTravelSeekBar.setOnProgressChangedListener(new KmTravelProgressListener(MaintenanceDialog.this));

                    /**
                     * KM NOTIFY
                     */
                    kmNotifySeekBar.setCustomSectionTextArray(new KmNotifySectionTexts(MaintenanceDialog.this));
                    kmNotifySeekBar.setProgress(defaultProgress);

                    kmNotifyText.setText(String.format(getResources().getString(R.string.mt_notify_before_km), config.getKmNotify().get(defaultProgress - 1).toString()));
                    kmNotifySeekBar.setOnProgressChangedListener(new KmNotifyProgressListener(MaintenanceDialog.this));

                    /**
                     * DAYS NOTIFY
                     */
                    daysNotifySeekBar.setCustomSectionTextArray(new DaysNotifySectionTexts(MaintenanceDialog.this));
                    daysNotifySeekBar.setProgress(defaultProgress);

                    daysNotifyText.setText(String.format(getResources().getString(R.string.mt_notify_before_time), config.getDaysNotify().get(defaultProgress - 1).toString()));
                    daysNotifySeekBar.setOnProgressChangedListener(new DaysNotifyProgressListener(MaintenanceDialog.this));
                }
            } else {
                // On a server error the form reports and closes; the loading dialog is hidden just
                // after, on both paths.
                showError(0, R.string.st_error_server);
                dismiss();
            }
            dismissLoading();
        }

        @Override
        public void onFailure(@NonNull Call<ApiRetroFitDataResponse<ConfigMaintenance>> call, Throwable t) {
            // A request cancelled in onDestroy has no form left to report to.
            if (call.isCanceled()) return;
            // A real failure hides the loading dialog, reports the connection error and closes the
            // form.
            dismissLoading();
            showError(0, R.string.connection_error);
            dismiss();
        }
    }
}
