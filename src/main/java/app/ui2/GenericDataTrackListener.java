/*
 * Holds the GenericDataActivity it was built with, for use as a TrackAdapter click callback over
 * Track items; it declares no methods of its own.
 */
package app.ui2;

import app.referral.prize.TrackAdapter;

import com.zallatra.centinel.GenericDataActivity;
import com.zallatra.centinel.api.Track;

public class GenericDataTrackListener implements TrackAdapter.TrackClickCallback<Track> {
    public GenericDataTrackListener(GenericDataActivity activity) { this.activity = activity; }
    public final GenericDataActivity activity;

}
