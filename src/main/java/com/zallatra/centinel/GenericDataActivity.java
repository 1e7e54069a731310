/*
 * Shows either the notifications or the tracks of the device selected in the session, chosen by
 * the "type" intent extra, and lets the user filter them by latest, by one date or by a date
 * range, and delete them. Each filter change goes through loadData, which empties the current list
 * and enqueues a Retrofit request. The matching callback stores the reply, builds the list through
 * setupList and then shows either the list or the empty view. A delete sends either all loaded ids
 * or one selected id, and its callback clears the list or puts the selected id back to 0. The date
 * pickers and the swipe and item listeners are separate classes that are handed this activity.
 */
package com.zallatra.centinel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoadingActivity;
import app.ui2.EmptyDialogClickListener;
import app.ui2.GenericDataCancelListener;
import app.ui2.GenericDataDateListener;
import app.ui2.GenericDataRangeDateListener;
import app.ui2.GenericDataNotificationListener;
import app.ui2.GenericDataSwipeListener;
import app.ui2.GenericDataSwipeCallback;
import app.ui2.GenericDataTrackListener;
import app.ui2.SessionManager;
import app.referral.prize.NotificationAdapter;
import app.referral.prize.SwipeCallback;
import app.referral.prize.TrackAdapter;
import app.dialog.AlertDialog2Btn;
import app.alerts.AppUtils;

import com.zallatra.centinel.api.ApiRetroFitGetResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.Notification;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;
import com.zallatra.centinel.api.Track;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showLoading, hideLoading and showMessage, used throughout, are inherited from the parent class.
 */
public class GenericDataActivity extends LoadingActivity {
    /**
     * Made visible when loading starts and by showEmptyView; refreshEmptyView hides it once a
     * non-empty list arrives.
     */
    public ConstraintLayout noDataLayout;
    public RecyclerView recyclerView;
    /**
     * Replaced by a fresh list on each loadData and on each successful reply, and allocated only
     * in notification mode.
     */
    public ArrayList<Notification> notifications;
    /**
     * Rebuilt by setupList on every successful load, over the list current at that moment.
     */
    public NotificationAdapter notificationAdapter;
    public TrackAdapter trackAdapter;
    public ArrayList<Track> tracks;
    public LinearLayout listLayout;
    /**
     * Set to this activity in onCreate; setupList uses it for the layout manager.
     */
    public Context context;

    /**
     * selectedDate is where the single-date picker opens, and it goes back to now when "last" is
     * chosen; startDate and endDate are reset to now each time a new range pick begins.
     */
    public Calendar selectedDate, startDate, endDate;
    public Device device;
    /**
     * selectedButton is the highlighted filter button and previousButton the one highlighted
     * before it; selectFilterButton sets both.
     */
    public AppCompatButton dateButton, rangeButton, lastButton, previousButton;
    public AppCompatButton selectedButton;
    public TextView titleView;
    public ImageButton backButton;
    public Toolbar toolbar;
    /**
     * Read from the "type" extra, and every check below tests only for 0, so any other value is
     * treated as tracks.
     */
    public int listType = 0; //0=Notifications, 1=Tracks
    public static int sTypeNotifications = 0;
    public static int sTypeTracks = 1;
    public static int sPendingOperation = 0;
    /**
     * 0 means delete-all mode. A non-zero id makes the next delete remove only that track, and it
     * goes back to 0 once the reply or failure arrives.
     */
    public Integer selectedTrackId = 0;
    /**
     * Plays the same role as selectedTrackId, for notification deletes;
     * DeleteNotificationsCallback puts it back to 0.
     */
    public Long selectedNotificationId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        ArrayList<Integer> mensajesId = new ArrayList<>();

        // A missing extra defaults to 0, which is notifications.
        listType=getIntent().getIntExtra("type",0);
        // The single-date picker first opens on today.
        selectedDate = Calendar.getInstance();

        // Only the list for the current type is allocated; the other one stays null.
        if (listType == 0) notifications = new ArrayList<>();
        else tracks = new ArrayList<>();

        // Must not be null, because loadData dereferences device.deviceId on every request. A screen
        // restored in a new process has none selected yet, so it closes, as the live map does.
        device = SessionManager.getInstance().getSelectedDevice();
        if (device == null) {
            finish();
            return;
        }
        // The layout is inflated only after the device check, so a screen that closes at once
        // inflates nothing.
        setContentView(R.layout.generic_data_list);

        listLayout = findViewById(R.id.generic_list_layout);
        recyclerView = findViewById(R.id.recycler_view);
        backButton = findViewById(R.id.back_button);
        lastButton = findViewById(R.id.bt_show_last);
        dateButton = findViewById(R.id.bt_show_date);
        rangeButton = findViewById(R.id.bt_show_range);
        noDataLayout = findViewById(R.id.not_data);

        listLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        titleView = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The title follows the list type with the same 0 test.
        titleView.setText(listType == 0 ? getResources().getString(R.string.notifications) : getResources().getString(R.string.tracks));

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(GenericDataActivity.this);
            }
        });

        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing the "last" button while it is already highlighted does nothing, so the
                // same data is not fetched twice.
                if (selectedButton != lastButton) {
                    // Latest items: no start, end or last time, with state "OK".
                    loadData(null,null,null,"OK");
                    selectFilterButton(lastButton, selectedButton);
                    // After returning to "last", the next single-date pick opens on today again.
                    selectedDate = Calendar.getInstance();
                }
            }
        });

        rangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true starts a fresh range: start and end are reset to now before the begin
                // picker opens.
                showRangePicker(GenericDataActivity.this, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenericDataActivity.this.finish();
            }
        });

        // The first load uses the same unfiltered request as the "last" button, which starts out
        // highlighted.
        loadData(null,null,null,"OK");
        // Passing the same button as new and old leaves it with the checked background and does
        // not reset its label.
        selectFilterButton(lastButton,lastButton);

        toolbar.findViewById(R.id.tb_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog2Btn alertDialog2Btn = new AlertDialog2Btn(context,
                        getResources().getString(R.string.notice),
                        getResources().getString(listType == 0 ? R.string.delete_all_notification_ask : R.string.trip_delete_confirm),
                        new AlertDialog2Btn.AlertDialog2BtnListener() {
                            @Override
                            public void onAccept() {
                                // With the selected id at 0 this deletes every loaded item; a
                                // non-zero id still set would delete only that one.
                                if (listType == 0) deleteNotifications();
                                else deleteTracks();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                // The confirmation opens only when the loaded list has items; in notification mode
                // this class leaves tracks null, so only the first test can pass.
                if ((listType == 0 && notifications!=null && notifications.size() > 0) ||
                            (tracks!=null && tracks.size() > 0))
                    alertDialog2Btn.dialog.show();
            }
        });
    }

    /**
     * Null arguments send no filter; non-null times and the device id are Base64-encoded before
     * being sent. The list is replaced with an empty one first, so it never holds results from an
     * earlier filter while the request is pending.
     */
    public void loadData(String startTime, String endTime, String lastTime, String state) {
        // The callbacks hide the spinner on both the reply path and the failure path.
        showLoading();

        if (listType == 0) notifications = new ArrayList<>();
        else tracks = new ArrayList<>();

        // The empty layout stays up until a reply shows the list.
        noDataLayout.setVisibility(View.VISIBLE);
        // Each time value is encoded on its own, and a null stays null.
        startTime = startTime != null ? AppUtils.base64Encode(startTime) : startTime;
        endTime = endTime != null ? AppUtils.base64Encode(endTime) : endTime;
        lastTime = lastTime != null ? AppUtils.base64Encode(lastTime) : lastTime;

        RetroFitService service = RetroFitClient.getService();
        // The request and its callback are chosen by the same listType test, so a notifications
        // call always gets the notifications callback despite the raw types.
        Call call = this.listType == 0 ? service.getNotifications(AppUtils.base64Encode(device.deviceId.toString()), startTime, endTime, lastTime, state) : service.getTracks(AppUtils.base64Encode(device.deviceId.toString()), startTime, endTime, lastTime, state);
        Callback callback = this.listType == 0 ? new GetNotificationsCallback() : new GetTracksCallback();
        // Asynchronous; on Android, Retrofit delivers the callbacks on the main thread, which lets
        // them update views.
        call.enqueue(callback);
    }

    /**
     * Opens a one-date picker at selectedDate; the chosen date is handled by
     * GenericDataDateListener.
     */
    public static void showDatePicker(final GenericDataActivity activity) {
        // Date Select Listener.
        DatePickerDialog.OnDateSetListener dateListener =
                new GenericDataDateListener(activity);

        Calendar calendar = activity.selectedDate;

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.datepicker, dateListener,
                year, month, dayOfMonth);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new EmptyDialogClickListener(activity));
        // The maximum is now, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Picker for one end of a range: isBegin true for the start and false for the end. With false,
     * startDate must already be set, as a begin call does.
     */
    public static void showRangePicker(final GenericDataActivity activity, final boolean isBegin) {
        // Date Select Listener.
        DatePickerDialog.OnDateSetListener dateListener =
                new GenericDataRangeDateListener(activity, isBegin);


        // A new range restarts both bounds at now, which discards any earlier range.
        if(isBegin){//es una nueva fecha

            activity.startDate = Calendar.getInstance();
            activity.endDate = Calendar.getInstance();

        }

        // In both modes the dialog opens on startDate.
        int year = activity.startDate.get(Calendar.YEAR);
        int month = activity.startDate.get(Calendar.MONTH);
        int dayOfMonth = activity.startDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,R.style.datepicker, dateListener, year, month, dayOfMonth);

        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new GenericDataCancelListener(activity));

        if (isBegin) {
            datePickerDialog.setTitle(activity.getResources().getString(R.string.st_picker_begin));
        } else {
            datePickerDialog.setTitle(activity.getResources().getString(R.string.st_picker_end));
            // The end cannot come before the start: days earlier than startDate are disabled.
            datePickerDialog.getDatePicker().setMinDate(activity.startDate.getTimeInMillis());
        }

        Calendar c = Calendar.getInstance();
        // Neither end of the range can be a future date.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Handles the notifications reply. On success it stores a copy of the result, builds the list
     * and updates the empty view; otherwise it shows a server or connection error together with
     * the error empty view.
     */
    public final class GetNotificationsCallback implements Callback<ApiRetroFitGetResponse<Notification>> {
        @Override
        public void onResponse(Call<ApiRetroFitGetResponse<Notification>> call, Response<ApiRetroFitGetResponse<Notification>> response) {
            // A missing body or a status other than OK counts as a server error.
            if (response.body() != null && response.body().isStatusOK()) {
                notifications = new ArrayList<>(response.body().getResult());
                // Sorting by natural order and then reversing shows the items in descending order
                // of Notification's compareTo.
                Collections.sort(notifications);
                Collections.reverse(notifications);
                setupList(GenericDataActivity.this);
                refreshEmptyView(GenericDataActivity.this);
            } else {
                showMessage(0, R.string.st_error_server);
                showEmptyState(GenericDataActivity.this, true);
            }

            // Runs after either branch, so the spinner closes on every reply.
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitGetResponse<Notification>> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
            showEmptyState(GenericDataActivity.this, true);
        }
    }

    /**
     * Same flow for tracks, except that the server's order is kept and no sorting is done.
     */
    public final class GetTracksCallback implements Callback<ApiRetroFitGetResponse<Track>> {
        @Override
        public void onResponse(Call<ApiRetroFitGetResponse<Track>> call, Response<ApiRetroFitGetResponse<Track>> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                tracks = new ArrayList<>(response.body().getResult());
                setupList(GenericDataActivity.this);
                refreshEmptyView(GenericDataActivity.this);
            } else {
                showMessage(0, R.string.st_error_server);
                showEmptyState(GenericDataActivity.this, true);
            }

            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitGetResponse<Track>> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
            showEmptyState(GenericDataActivity.this, true);
        }
    }

    /**
     * Deletes everything when selectedNotificationId is 0, otherwise only that notification.
     * Delete-all with a null or empty list returns without a request.
     */
    public void deleteNotifications() {
        if (selectedNotificationId==0 && (notifications==null || notifications.size()==0)) return;
        ArrayList<Long> ids = new ArrayList<>();

        if (selectedNotificationId==0) {
            // Only delete-all shows the spinner; a single delete runs without it.
            showLoading();
            // Collects the id of every loaded notification.
            for (Notification item:notifications) ids.add(item.notificationId);
        } else {
            ids.add(selectedNotificationId);
        }

        RetroFitService service = RetroFitClient.getService();
        // The ids are sent as ArrayList.toString(), so ids 5 and 9 become "[5, 9]".
        Call<ApiRetroFitResponse<Integer>> call = service.deleteNotifications(ids.toString());
        call.enqueue(new DeleteNotificationsCallback());
    }

    /**
     * Track version of deleteNotifications: selectedTrackId 0 deletes every loaded track,
     * otherwise only that track; delete-all with nothing loaded sends no request.
     */
    public void deleteTracks() {
        if (selectedTrackId==0 && (tracks==null || tracks.size()==0)) return;
        ArrayList<Integer> ids = new ArrayList<>();

        if (selectedTrackId==0) {
            // As with notifications, only delete-all shows the spinner.
            showLoading();
            for (Track item:tracks) ids.add(item.trackId);
        } else {
            ids.add(selectedTrackId);
        }

        RetroFitService service = RetroFitClient.getService();
        // Same "[3, 7]" list format as the notification delete.
        Call<ApiRetroFitResponse<Integer>> call = service.deleteTracks(ids.toString());
        call.enqueue(new DeleteTracksCallback());
    }


    /**
     * Shows the empty message for the current type when its list is null or empty, otherwise hides
     * the empty layout. The recycler's visibility is left as setupList or showEmptyView set it.
     */
    public static void refreshEmptyView(GenericDataActivity context) {
        boolean haveData;
        if (context.listType == 0) haveData = context.notifications!=null&&context.notifications.size()>0;
        else haveData = context.tracks!=null&&context.tracks.size()>0;

        if (!haveData) context.showEmptyView(false);
        else context.noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the notification delete reply: the server's count is compared with the number of
     * notifications loaded.
     */
    public final class DeleteNotificationsCallback implements Callback<ApiRetroFitResponse<Integer>> {
        @Override
        public void onResponse(Call<ApiRetroFitResponse<Integer>> call, Response<ApiRetroFitResponse<Integer>> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                Integer deletedNotifications=response.body().getResult();

                if (selectedNotificationId==0) {//delete all
                    // The Integer is unboxed, so the values are compared: 4 loaded and 4 reported
                    // clears the list, while 4 loaded and 3 reported keeps it and shows the error
                    // view.
                    if (deletedNotifications==notifications.size()) {
                        notifications.clear();
                        // The adapter's own list is cleared as well before it is notified.
                        notificationAdapter.notifications.clear();
                        notificationAdapter.notifyDataSetChanged();
                        refreshEmptyView(GenericDataActivity.this);
                    } else {
                        //algunas eliminadas
                        showMessage(0, R.string.st_error_server);
                        // A partial delete shows the error empty view.
                        showEmptyView(true);
                    }
                } else {
                    // A single delete only resets the selected id; the list is not changed here.
                    selectedNotificationId=0L;
                }
            } else {
                // An error reply also resets the id, so the next toolbar delete is delete-all
                // again.
                selectedNotificationId=0L;
                showMessage(0, R.string.st_error_server);
                showEmptyState(GenericDataActivity.this, true);
            }

            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<Integer>> call, Throwable t) {
            // A failed request likewise goes back to delete-all mode.
            selectedNotificationId=0L;
            hideLoading();
            showMessage(0, R.string.connection_error);
            showEmptyState(GenericDataActivity.this, true);
        }
    }

    /**
     * Same handling for track deletes, keyed on selectedTrackId and trackAdapter.
     */
    public final class DeleteTracksCallback implements Callback<ApiRetroFitResponse<Integer>> {
        @Override
        public void onResponse(Call<ApiRetroFitResponse<Integer>> call, Response<ApiRetroFitResponse<Integer>> response) {
            if (response.body() != null && response.body().isStatusOK()) {
                Integer deletedTracks=response.body().getResult();

                if (selectedTrackId==0) {//delete all
                    // For example, 2 loaded and 2 reported clears the list; any other count keeps
                    // it and shows the error view.
                    if (deletedTracks==tracks.size()) {
                        tracks.clear();
                        trackAdapter.tracks.clear();
                        trackAdapter.notifyDataSetChanged();
                        refreshEmptyView(GenericDataActivity.this);
                    } else {
                        //algunas eliminadas
                        showMessage(0, R.string.st_error_server);
                        showEmptyView(true);
                    }
                } else {
                    // A single track delete only resets the id, which returns to delete-all mode.
                    selectedTrackId=0;
                }
            } else {
                selectedTrackId=0;
                showMessage(0, R.string.st_error_server);
                showEmptyState(GenericDataActivity.this, true);
            }

            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<Integer>> call, Throwable t) {
            selectedTrackId=0;
            hideLoading();
            showMessage(0, R.string.connection_error);
            showEmptyState(GenericDataActivity.this, true);
        }
    }

    /**
     * Builds a new adapter over the current list on every successful load, with a vertical linear
     * layout, the default animator and the swipe handlers, then sets the adapter's item listener.
     */
    public static void setupList(GenericDataActivity activity) {
        // Undoes showEmptyView, which hides the recycler.
        activity.recyclerView.setVisibility(View.VISIBLE);

        if (activity.listType == 0) {
            activity.notificationAdapter = new NotificationAdapter(activity, activity.notifications);
        } else {
            activity.trackAdapter = new TrackAdapter(activity.tracks);
        }

        // The layout manager and the animator are replaced on each call.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity.context);
        activity.recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        activity.recyclerView.setItemAnimator(itemAnimator);

        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        // Only on the first load; the list keeps its decorations across loads.
        if (activity.recyclerView.getItemDecorationCount() == 0) activity.recyclerView.addItemDecoration(itemDecoration);

        activity.recyclerView.setAdapter(activity.listType == 0 ?
                activity.notificationAdapter : activity.trackAdapter);

        // SwipeCallback gets direction ItemTouchHelper.LEFT, so both handlers respond to left
        // swipes. Its last argument is 1 for notifications and 2 for tracks.
        GenericDataSwipeListener swipeListener = new GenericDataSwipeListener(activity);

        // Two swipe handlers are attached to the list
        SwipeCallback notificationSwipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, swipeListener, activity.listType == 0 ? 1 : 2);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(notificationSwipeCallback);
        itemTouchHelper.attachToRecyclerView(activity.recyclerView);

        GenericDataSwipeCallback swipeCallback2 = new GenericDataSwipeCallback(activity, 0, ItemTouchHelper.LEFT);
        ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(swipeCallback2);
        itemTouchHelper2.attachToRecyclerView(activity.recyclerView);

        if (activity.listType == 0) {
            // The item listener is set on the adapter just created, after it is attached.
            activity.notificationAdapter.listener = new GenericDataNotificationListener(activity);
        } else {
            activity.trackAdapter.listener = new GenericDataTrackListener(activity);
        }
    }

    /**
     * The old button is given the plain background first and the new one the checked background
     * after, so passing the same button twice leaves it checked.
     */
    public final void selectFilterButton(AppCompatButton newButton, AppCompatButton oldButton) {
        oldButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.back_button));
        newButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.back_button_checked));
        selectedButton = newButton;
        previousButton = oldButton;

        // Leaving the range or date button restores its show_by_date label; going from the range
        // button to "last", for example, resets the range button's text.
        if ((previousButton.getId() == R.id.bt_show_range && newButton.getId() != R.id.bt_show_range) ||
                (previousButton.getId() == R.id.bt_show_date && newButton.getId() != R.id.bt_show_date))
            previousButton.setText(getResources().getString(R.string.show_by_date));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen before the default handling runs.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static wrapper used by the callbacks; errorLoading picks the error text over the empty text.
     */
    public static void showEmptyState(GenericDataActivity context, boolean errorLoading) {
        context.showEmptyView(errorLoading);
    }

    // The weak reference is created but not kept
    public static void createMainPrincipalReference(MainPrincipal principal) {
        new WeakReference<>(principal);
    }

    /**
     * Swaps the list for the no-data layout. errorLoading true shows the server error text and the
     * connection icon whatever the list type; otherwise it shows the empty text and icon for
     * notifications or for tracks.
     */
    public final void showEmptyView(boolean errorLoading) {
        // Both views are looked up on each call.
        ImageView image = findViewById(R.id.iv_no_data);
        TextView textView = findViewById(R.id.tv_text_not_found);
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        int id;
        if (errorLoading) {
            textView.setText(getResources().getString(R.string.st_error_server));
            id = R.drawable.ic_error_connection;
        } else if (listType==0) {
            textView.setText(getResources().getString( R.string.nt_empty));
            id = R.drawable.ic_menu_notificaciones;
        } else {
            textView.setText(getResources().getString( R.string.trk_empty));
            id = R.drawable.ic_menu_trayectos;
        }

        image.setImageResource(id);
    }

}
