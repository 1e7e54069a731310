/*
 * Holds the GenericDataActivity it was built with, for use as a NotificationAdapter selection
 * listener over Notification items; it declares no methods of its own.
 */
package app.ui2;

import app.referral.prize.NotificationAdapter;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.api.Notification;

public class GenericDataNotificationListener implements NotificationAdapter.SelectionListener<Notification> {
    public GenericDataNotificationListener(GenericDataActivity activity) { this.activity = activity; }
    public final GenericDataActivity activity;

}
