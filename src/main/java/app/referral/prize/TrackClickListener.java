/*
 * Opens the track details screen for the tapped track, passing the track as an intent extra and
 * starting the activity for a result with request code 1. It acts only when the adapter has a
 * listener, which it casts to the generic track listener to reach the activity that starts the
 * screen.
 */
package app.referral.prize;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui2.GenericDataTrackListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.TrackDetails;
import com.zallatra.centinel.api.Track;

public class TrackClickListener implements View.OnClickListener
{


    // Attributes
    public final TrackAdapter adapter;
    public final Track track;
    public final TrackAdapter.TrackViewHolder holder;

    // Constructor
    public TrackClickListener(TrackAdapter adapter, Track track, TrackAdapter.TrackViewHolder holder) {
        this.adapter = adapter;
        this.track = track;
        this.holder = holder;
    }




    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            holder.getAdapterPosition();
            GenericDataTrackListener trackListener = (GenericDataTrackListener) adapter.listener;
            // Open the details screen of the selected track
            try {
                // Failures while building the intent or starting the screen are recorded to
                // Crashlytics instead of being thrown from the tap.
                Intent intent = new Intent(trackListener.activity.context, TrackDetails.class);
                // The track is passed directly as an extra, which compiles only because Track is
                // Serializable or Parcelable.
                intent.putExtra("track", track);
                ComponentActivity activity = trackListener.activity;
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }



}
