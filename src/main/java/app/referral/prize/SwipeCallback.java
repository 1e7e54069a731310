/*
 * Lets the user swipe rows off the notification or track list of GenericDataActivity and undo the
 * removal from a snackbar. Drawing and clearing during a swipe act only on each holder's
 * foreground view, chosen by holderType, so the row's background stays in place. onSwiped chooses
 * a list by the activity's listType: 0 removes from the notification adapter, and any other value
 * removes from the track adapter, each building its own snackbar message. The undo action and the
 * dismiss handling go to NotificationAddClickListener and NotificationDismissCallback, which
 * receive the removed notification or track.
 */
package app.referral.prize;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.GenericDataSwipeListener;
import app.ui2.NotificationAddClickListener;
import app.ui2.NotificationDismissCallback;
import app.alerts.AlertCodes;

import com.google.android.material.snackbar.Snackbar;
import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Notification;
import com.zallatra.centinel.api.Track;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Removes swiped notification or track rows and offers an undo snackbar. holderType 2 means
 * TrackViewHolder rows; any other value means NotificationHolder rows.
 */
public class SwipeCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback   {

    public SwipeListener listener;
    public int holderType;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener, int holderType) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.holderType = holderType;
    }

    /**
     * Marker interface with no methods; onSwiped casts the listener to GenericDataSwipeListener.
     */
    public interface SwipeListener{}

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted, but no data is reordered here.
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int dragFlags, int swipeFlags) {
        return super.convertToAbsoluteDirection(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final View foregroundView = getSwipeView(viewHolder);
        // Resets the translation left on the foreground by the swipe, so a recycled row is drawn
        // unshifted.
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View foregroundView = getSwipeView(viewHolder);
        // Only the foreground is moved by dX, leaving the row's background visible behind it.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View foreground = getSwipeView(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder != null) {
            final View foreground = getSwipeView(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // listener must be a GenericDataSwipeListener or this cast throws.
        GenericDataSwipeListener swipeListener = (GenericDataSwipeListener) listener;
        Track track = null;

        if(viewHolder instanceof NotificationAdapter.NotificationHolder || viewHolder instanceof TrackAdapter.TrackViewHolder){
            int position = viewHolder.getAdapterPosition();
            ArrayList<Notification> notifications = swipeListener.activity.notifications;
            Notification notification;
            // Both lists are read at the swiped position when present; the removal below uses only
            // the one matching listType, while both values go to the undo and dismiss handlers.
            if (notifications != null) {
                notification = notifications.get(position);
            } else {
                notification = null;
            }
            ArrayList<Track> tracks = swipeListener.activity.tracks;
            if (tracks != null) {
                track = tracks.get(position);
            }
            GenericDataActivity dataActivity = swipeListener.activity;
            String message;

            // Remove the swiped row and describe it in the undo snackbar
            if (dataActivity.listType == 0) {
                NotificationAdapter notificationAdapter = dataActivity.notificationAdapter;
                notificationAdapter.notifications.remove(position);
                notificationAdapter.notifyItemRemoved(position);
                message = dataActivity.getResources().getString(R.string.generic_notification_text) + " ";
                // Custom notifications show their own param text; other types use the resource
                // text for the type code, without formatting it.
                if (notification != null && notification.type.intValue() != Notification.TYPE_CUSTOM) {
                    int textCode = AlertCodes.textForCode(notification.type);
                    message = message + dataActivity.activity.getString(textCode);
                } else if (notification != null) {
                    message = message + notification.param;
                }
            } else {
                String trackText = dataActivity.getResources().getString(R.string.generic_track_text) + " ";
                TrackAdapter trackAdapter = dataActivity.trackAdapter;
                trackAdapter.tracks.remove(position);
                trackAdapter.notifyItemRemoved(position);
                // The length is in meters; 2500, for example, becomes 2.5 and is shown as "2.50
                // km", with a dot as decimal separator under Locale.ROOT.
                float km = track.length.intValue() / 1000.0F;
                message = trackText + String.format(Locale.ROOT, "%.2f km", Float.valueOf(km));
            }

            Snackbar snackbar = Snackbar.make(dataActivity.listLayout, message, Snackbar.LENGTH_LONG);
            snackbar.setAction(dataActivity.activity.getResources().getString(R.string.tap_to_undo),
                    new NotificationAddClickListener(swipeListener, notification, position, track));
            snackbar.setActionTextColor(dataActivity.activity.getResources().getColor(R.color.principal_green_color));
            snackbar.addCallback(new NotificationDismissCallback(swipeListener, notification, track));
            snackbar.show();
        }
    }

    /**
     * Returns the view that slides during a swipe, chosen by holderType rather than by the
     * holder's actual class.
     */
    private View getSwipeView(RecyclerView.ViewHolder viewHolder) {

        switch (holderType){
            case 2:
                // The cast throws if the holder's class does not match holderType.
                return ((TrackAdapter.TrackViewHolder) viewHolder).foregroundLayout;
            // Type 1 and every other value except 2 treat the holder as a NotificationHolder.
            case 1:
                return ((NotificationAdapter.NotificationHolder) viewHolder).foregroundView;
            default:
                return ((NotificationAdapter.NotificationHolder) viewHolder).foregroundView;
        }
    }
}
