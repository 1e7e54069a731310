/*
 * Click handler built by GenericDataSwipeListener that puts a removed item back at its old
 * position. When listType is 0 the item goes into the activity's notification adapter, and
 * otherwise into the track adapter. It keeps both a Notification and a Track and uses only the one
 * that matches the list type.
 */
package app.ui2;

import android.view.View;

import app.referral.prize.NotificationAdapter;
import app.referral.prize.TrackAdapter;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.api.Notification;
import com.zallatra.centinel.api.Track;

public class NotificationAddClickListener implements View.OnClickListener {
    public NotificationAddClickListener(GenericDataSwipeListener owner, Notification notification, int position, Track track) {
        this.owner = owner;
        this.notification = notification;
        this.position = position;
        this.track = track;
    }
    public final GenericDataSwipeListener owner;
    public final Notification notification;
    public final int position;
    public final Track track;
    @Override
    public void onClick(View v) {
        if(this.owner.activity.listType == 0) {
            NotificationAdapter adapter = this.owner.activity.notificationAdapter;
            // Inserting at the stored position and then calling notifyItemInserted with the same
            // index lets the RecyclerView animate the row back where it was.
            adapter.notifications.add(position, notification);
            adapter.notifyItemInserted(position);
        } else {
            TrackAdapter adapter = this.owner.activity.trackAdapter;
            adapter.tracks.add(position, track);
            adapter.notifyItemInserted(position);
        }
    }
}
