/*
 * Snackbar callback that completes a pending delete once the snackbar closes without its action
 * being pressed. For listType 0 it removes the notification from the activity's list, refreshes
 * the empty view if the list is now empty, records the notification id and calls
 * deleteNotifications. For any other list type it does the same for the track and calls
 * deleteTracks.
 */
package app.ui2;

import com.google.android.material.snackbar.Snackbar;
import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.api.Notification;
import com.zallatra.centinel.api.Track;

public class NotificationDismissCallback extends Snackbar.Callback {
    public NotificationDismissCallback(GenericDataSwipeListener owner, Notification notification, Track track) {
        this.owner = owner;
        this.notification = notification;
        this.track = track;
    }
    public final GenericDataSwipeListener owner;
    public final Notification notification;
    public final Track track;
    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        // DISMISS_EVENT_ACTION means the user tapped the snackbar action, so the item stays. A
        // timeout, a swipe or replacement by another snackbar all go on to delete.
        if (event != DISMISS_EVENT_ACTION) {
            if (this.owner.activity.listType == 0) {
                this.owner.activity.notifications.remove(this.notification);
                if (this.owner.activity.notifications.size() == 0) {
                    GenericDataActivity.refreshEmptyView(this.owner.activity);
                }
                this.owner.activity.selectedNotificationId = this.notification.notificationId;
                this.owner.activity.deleteNotifications();
            } else {
                this.owner.activity.tracks.remove(this.track);
                if (this.owner.activity.tracks.size() == 0) {
                    GenericDataActivity.refreshEmptyView(this.owner.activity);
                }
                this.owner.activity.selectedTrackId = this.track.trackId;
                this.owner.activity.deleteTracks();
            }
        }
    }
}
