/*
 * Shows the selected vehicle's maintenance entries as a list and as marked days on a calendar.
 * onCreate wires the toolbar, the add and delete buttons and the empty list view, then reads the
 * session's selected device and starts loadMaintenance. Its Retrofit reply goes to
 * MaintenanceListCallback and from there to showMaintenances. The save and delete callbacks act on
 * maintenanceToSave and maintenanceToDelete, which the activity holds between a request and its
 * reply, and a successful delete reloads the whole list for currentDeviceId. Each request path
 * opens with showLoading and each reply path ends in hideLoading.
 */
package com.zallatra.centinel;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.LoadingActivity;
import app.ui2.MaintenanceCloseClickListener;
import app.ui2.MaintenanceDeleteClickListener;
import app.ui2.MaintenanceDialogClickListener;
import app.ui2.MaintenanceListener;
import app.ui2.MaintenanceScrollListener;
import app.ui2.MaintenanceScroller;
import app.ui2.SessionManager;
import app.referral.prize.MaintenanceAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallatra.centinel.api.ApiRetroFitGetResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;
import com.zallatra.centinel.custom_class.EmptyRecyclerView;
import com.zallatra.centinel.models.Maintenance;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaintenanceActivity extends LoadingActivity {

    public RetroFitService retroFitService;
    public EmptyRecyclerView recyclerView;
    public MaintenanceAdapter adapter;
    /**
     * Static, so every instance shares it. onCreate sets it from the session, and the delete
     * callback reloads the list with it.
     */
    public static int currentDeviceId;
    /**
     * Assigned only in showMaintenances, so it is null until a list reply has been shown. The save
     * callback relies on that having happened.
     */
    public MaterialCalendarView calendarView;
    public Maintenance maintenanceToDelete;
    public Maintenance maintenanceToSave;

    /**
     * Runs asynchronously: enqueue returns at once, and the loading overlay stays up until
     * MaintenanceListCallback hides it. The service is fetched again on every call.
     */
    public void loadMaintenance(int deviceId) {
        showLoading();
        retroFitService = RetroFitClient.getService();
        Call<ApiRetroFitGetResponse<Maintenance>> call = retroFitService.getMaintenance(deviceId);
        call.enqueue(new MaintenanceListCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        ImageButton ib = (ImageButton)findViewById(R.id.back_button);
        ib.setOnClickListener(new MaintenanceCloseClickListener(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
        }
        TextView textTitle = (TextView) findViewById(R.id.toolbar_title);
        textTitle.setText(getResources().getString(R.string.title_activity_maintenance));

        FloatingActionButton fabAddButton = findViewById(R.id.fab_maintenance_add);
        fabAddButton.setOnClickListener(new MaintenanceDialogClickListener(this));

        final FloatingActionButton fabDelButton = findViewById(R.id.fab_maintenance_delete);
        fabDelButton.setOnClickListener(new MaintenanceDeleteClickListener(this));

        recyclerView = (EmptyRecyclerView)findViewById(R.id.rv_items);
        // The adapter exists from here on, but its layout manager and item click listener are
        // attached only when showMaintenances runs.
        adapter = new MaintenanceAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ConstraintLayout view = (ConstraintLayout)findViewById(R.id.cl_not_data);
        // The no-data layout replaces the list while the list is empty. updateEmptyView switches
        // its text and icon between the no-data and error forms.
        recyclerView.setEmptyView(view);
        // The listener receives both buttons, so scrolling the list can act on them.
        recyclerView.addOnScrollListener(new MaintenanceScrollListener(this, fabAddButton, fabDelButton));

        ImageView ivIconNoData =  findViewById(R.id.iv_no_data);
        ivIconNoData.setImageResource(R.drawable.ic_menu_mantenimientos);


        // Assumes a device is already selected in the session, because getSelectedDevice is
        // dereferenced without a null check.
        currentDeviceId = SessionManager.getInstance().getSelectedDevice().deviceId;
        loadMaintenance(currentDeviceId);

    }

    /*
        Maintenance callbacks
     */
    public final class MaintenanceListCallback implements Callback<ApiRetroFitGetResponse<Maintenance>> {

        @Override
        public void onResponse(Call<ApiRetroFitGetResponse<Maintenance>> call, Response<ApiRetroFitGetResponse<Maintenance>> response) {
            // A missing body and a body whose status is not OK are both reported as a server
            // error.
            if (response.body() != null && response.body().isStatusOK()) {
                List<Maintenance> maintenanceList = response.body().getResult();
                // A null result with an OK status leaves the list as it was, and only the overlay
                // is hidden.
                if (maintenanceList != null ) {
                    showMaintenances(MaintenanceActivity.this, maintenanceList);
                }
            } else {
                showMessage(0, R.string.st_error_server);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitGetResponse<Maintenance>> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
            // A network failure also switches the empty view to its error text and icon, which a
            // server error does not do.
            showErrorState(MaintenanceActivity.this, true);
        }
    }

    public final class MaintenanceSaveCallback implements Callback<ApiRetroFitResponse> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse> call, Response<ApiRetroFitResponse> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                // On success the saved day is only marked on the calendar: selected when its state
                // is 1, cleared otherwise. The list is not reloaded.
                if (maintenanceToSave != null )
                    calendarView.setDateSelected(maintenanceToSave.getCalendarDay(), maintenanceToSave.getState() == 1);
            } else {
                showMessage(0, R.string.st_error_server);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
        }
    }

    public final class MaintenanceDeleteCallback implements Callback<ApiRetroFitResponse> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse> call, Response<ApiRetroFitResponse> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                maintenanceToDelete = null;
                // Loading is left showing here because loadMaintenance shows it again, and
                // MaintenanceListCallback hides it when the new list arrives.
                loadMaintenance(currentDeviceId);
            } else {
                showMessage(0, R.string.st_error_server);
                hideLoading();
            }
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
            showErrorState(MaintenanceActivity.this, true);
        }
    }

    /**
     * Static and called with the owning activity. It sorts the list in place by Maintenance's own
     * ordering, so the list from the reply is reordered too.
     */
    public static void showMaintenances(MaintenanceActivity activity, List<Maintenance> maintenanceList) {
        CalendarDay maxMonth = null;
        //Sort maintenances
        Collections.sort(maintenanceList);
        // The listener, layout manager and adapter are set again on every call, so a reload after
        // a delete rebinds them to the same adapter.
        activity.adapter.itemClickListener = new MaintenanceListener(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        activity.recyclerView.setLayoutManager(layoutManager);
        activity.recyclerView.setHasFixedSize(true);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.setItems(maintenanceList);
        activity.adapter.notifyDataSetChanged();
        // With items, MaintenanceScroller is posted to this thread's message loop 1 ms later, so
        // it runs after this method has returned and the new items are in the adapter. With no
        // items, the empty view is reset to its no-data form, which undoes an earlier error state.
        if (maintenanceList.size() > 0)
            new Handler().postDelayed(new MaintenanceScroller(activity), 1);
        else
            activity.updateEmptyView(false);

        //Set calendar configuration
        activity.calendarView = activity.findViewById(R.id.calendarView);
        //Add events to calendar
        if (maintenanceList.size() > 0 ) {
            for (Maintenance maintenance: maintenanceList) {
                // Entries with no date, or with that all-zero timestamp, are left off the
                // calendar.
                if ((maintenance.getDate() != null) && (!maintenance.getDate().equals("0000-00-00 00:00:00"))) {
                    // State 1 marks the day selected and any other state clears it. When two
                    // entries share a day, the later one in sorted order decides.
                    activity.calendarView.setDateSelected(maintenance.getCalendarDay(), maintenance.getState() == 1);
                    // Only the first dated entry in sorted order is kept, so maxMonth is whichever
                    // entry comes first under Maintenance's ordering, not a computed maximum.
                    if ( maxMonth == null)
                        maxMonth = maintenance.getCalendarDay();
                }
            }
        }
        // The calendar moves to that day only if some entry had a date; otherwise it keeps its
        // current month.
        if (maxMonth != null)
            activity.calendarView.setCurrentDate(maxMonth, true);
    }

    public static void showErrorState (MaintenanceActivity activity, boolean isError) {
        activity.updateEmptyView(isError);
    }

    /**
     * true shows the server error text with the connection error icon. false restores the no-data
     * text and the maintenance icon that onCreate sets.
     */
    public final void updateEmptyView (boolean isError) {
        ImageView ivIconNoData =  findViewById(R.id.iv_no_data);
        TextView textNoData = (TextView) findViewById(R.id.tv_text_not_found);
        if (isError) {
            textNoData.setText(getResources().getString(R.string.st_error_server));
            ivIconNoData.setImageResource(R.drawable.ic_error_connection);
        }
        else {
            textNoData.setText(getResources().getString(R.string.st_no_data_found));
            ivIconNoData.setImageResource(R.drawable.ic_menu_mantenimientos);
        }
    }

}
