/*
 * Shows recorded tracks as rows with start and end address, distance in kilometres and start date,
 * and opens a track's details on tap through a click listener that reads the adapter's listener
 * field. The adapter keeps the list it was given rather than a copy, so changes to that list show
 * once the adapter is notified. Null entries are counted in the item count but get no binding.
 */
package app.referral.prize;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alerts.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Track;

import java.util.List;
import java.util.Locale;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {

    public List<Track> tracks;
    /**
     * The click listener only checks this for null and casts it to a concrete class; the callback
     * interface itself declares no methods.
     */
    public TrackClickCallback<Track> listener;

    public TrackAdapter(List<Track> tracks) {
        this.tracks = tracks;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_list_cell, parent, false);
        return new TrackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        Track item = tracks.get(position);

        if(item != null) {
            // A new click listener on each bind captures the track now shown by this recycled row.
            holder.itemView.setOnClickListener(new TrackClickListener(this, item, holder));

            // A real address gets back the plain color of the never dimmed date view, as the row may
            // be a recycled one that showed the fallback.
            if (!AppUtils.isEmpty(item.addressBegin)) {
                holder.originAddressView.setText(item.addressBegin);
                holder.originAddressView.setTextColor(holder.dateView.getTextColors());
            } else {
                // A missing address shows a placeholder text in half-transparent gray.
                holder.originAddressView.setText(holder.originAddressView.getResources().getString(R.string.trk_address_init_not_avaible));
                holder.originAddressView.setTextColor(holder.destAddressView.getResources().getColor(R.color.medium_gray_alpha_50));
            }

            if (!AppUtils.isEmpty(item.addressEnd)) {
                holder.destAddressView.setText(item.addressEnd);
                holder.destAddressView.setTextColor(holder.dateView.getTextColors());
            } else {
                holder.destAddressView.setText(holder.originAddressView.getResources().getString(R.string.trk_address_end_not_avaible));
                holder.destAddressView.setTextColor(holder.destAddressView.getResources().getColor(R.color.medium_gray_alpha_50));
            }
            // length is in metres, so 1500 becomes 1.50 km; Locale.ROOT keeps the dot as decimal
            // separator whatever the device language.
            float kms = (float)item.length / 1000f;
            holder.kilometersView.setText(String.format(Locale.ROOT, "%.2f km", kms));
            try {
                // timeBegin is formatted as day/month/year; if that fails, the error goes to
                // Crashlytics and the date view keeps its previous text.
                holder.dateView.setText(DateFormat.format("dd/MM/yyyy", item.timeBegin).toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }


    /**
     * Looks up the row's views once per holder so that every later bind reuses them.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView originAddressView;
        public TextView destAddressView;
        public TextView kilometersView;
        public TextView dateView;
        public LinearLayout foregroundLayout;

        public TrackViewHolder(View itemView) {
            super(itemView);
            originAddressView = itemView.findViewById(R.id.tv_origin_address);
            destAddressView = itemView.findViewById(R.id.tv_dest_address);
            kilometersView = itemView.findViewById(R.id.tv_kilometers);
            dateView = itemView.findViewById(R.id.tv_date);
            foregroundLayout = itemView.findViewById(R.id.view_foreground);
        }

    }

    /**
     * Empty marker type; the click listener casts the stored value to a concrete listener class.
     */
    public interface TrackClickCallback<T> {
    }
}
