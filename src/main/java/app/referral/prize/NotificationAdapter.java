/*
 * RecyclerView adapter that shows each Notification as a row, with an icon and text chosen by its
 * type code plus its date and time. The text is a string resource formatted with the
 * notification's param. A click on any row goes to NotificationClickListener, which reads the
 * listener field of this adapter. The list passed in is kept as the same object, so code that
 * removes entries from it elsewhere must also make the matching notify call.
 */
package app.referral.prize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.alerts.AlertCodes;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder>{

    public Context context;
    public List<Notification> notifications;
    /**
     * Set from outside; NotificationClickListener does nothing while it is null and casts it to
     * GenericDataNotificationListener otherwise.
     */
    public SelectionListener<Notification> listener;

    public static class NotificationHolder extends RecyclerView.ViewHolder {

        public TextView  dateView, timeView, textView;
        public ImageView iconView;
        public LinearLayout foregroundView;

        public NotificationHolder(View view) {
            super(view);
            dateView              = view.findViewById(R.id.tv_date);
            timeView              = view.findViewById(R.id.tv_time);
            textView              = view.findViewById(R.id.tv_texto);
            iconView              = view.findViewById(R.id.iv_icon);
            // The foreground layer that SwipeCallback slides during a swipe.
            foregroundView        = view.findViewById(R.id.view_foreground);
        }
    }

    public NotificationAdapter(Context context, List<Notification> notifications ) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_cell, parent, false);
        return new NotificationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationHolder holder, int position) {
        final Notification notification = notifications.get(position);
        holder.itemView.setOnClickListener(new NotificationClickListener(this, notification, holder));
        Date value = notification.time;
        int type = notification.type;

        holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, AlertCodes.iconForCode(type)));

        holder.dateView.setText("00/00/0000");
        holder.timeView.setText("00:00");

        // New formatters are built on each bind in the device locale, giving a two-digit day and
        // month, a four-digit year and 24-hour time.
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

        String dateFormatted = formatDate.format(value);
        String timeFormatted = formatTime.format(value);

        holder.dateView.setText(dateFormatted);
        holder.timeView.setText(timeFormatted);

        int textCode = AlertCodes.textForCode(type);
        String strText = context.getString(textCode);

        // The resource text is a format string whose placeholder is filled by param; if it has no
        // placeholder, the extra argument is ignored.
        strText = String.format(Locale.getDefault(), strText , notification.param);

        // When the formatted text is exactly "999", the NOTIFICATION_999 string, formatted with an
        // empty argument, is shown instead.
        if (strText.equals(String.valueOf(999))){
            strText = String.format(context.getResources().getString(R.string.NOTIFICATION_999),"");
        }

        holder.textView.setText(strText);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Marker interface with no methods; the click listener casts it to a concrete type.
     */
    public interface SelectionListener<T> {
    }
}
