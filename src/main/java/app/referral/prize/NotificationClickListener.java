/*
 * Handles a tap on a notification row according to the notification's type. Nothing happens unless
 * the adapter has a listener, and that listener must be a GenericDataNotificationListener. For the
 * location codes, a loading dialog is shown and the dialog goes with the activity to
 * AutoPayCallback2 for the renewal request. For the invitations type, the screen is replaced. Any
 * other type is ignored.
 */
package app.referral.prize;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui2.AutoPayCallback2;
import app.ui2.GenericDataNotificationListener;
import app.ui2.SessionManager;
import app.alerts.AlertCodes;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Notification;

import java.util.Arrays;

public class NotificationClickListener implements View.OnClickListener{

    public final NotificationAdapter adapter;
    public final Notification notification;
    public final NotificationAdapter.NotificationHolder holder;

    public NotificationClickListener(NotificationAdapter adapter, Notification notification, NotificationAdapter.NotificationHolder holder) {
        this.adapter = adapter;
        this.notification = notification;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        NotificationAdapter.SelectionListener<Notification> listener = adapter.listener;
        if(listener != null){
            GenericDataNotificationListener notificationListener = (GenericDataNotificationListener) listener;
            notification.notificationId.toString();
            Integer type = notification.type;
            // Renewal notifications load the auto-pay info, invitation notifications reopen the main screen
            if (Arrays.asList(AlertCodes.LOCATION_CODES).contains(type)) {
                GenericDataActivity dataActivity = notificationListener.activity;
                Context context = dataActivity.context;
                LoadingDialog loadingDialog = new LoadingDialog(context, context.getString(R.string.loading_info));
                loadingDialog.dialog.show();
                // The request uses the device id of the activity held by the listener, not the id
                // of the tapped notification.
                SessionManager.getInstance().apiClient.getRenewAutoPayInfo(dataActivity.device.deviceId,
                        new AutoPayCallback2(dataActivity, loadingDialog));
            } else if (notification.type.intValue() == Notification.TYPE_INVITATIONS) {
                // The current activity is finished before MainPrincipal is started, and the intent
                // carries the invitations type under the "TYPE_INVITATIONS" key.
                notificationListener.activity.activity.finish();
                Intent intent = new Intent(notificationListener.activity.activity, MainPrincipal.class);
                intent.putExtra("TYPE_INVITATIONS", Notification.TYPE_INVITATIONS);
                notificationListener.activity.startActivity(intent);
            }
        }
    }
}
