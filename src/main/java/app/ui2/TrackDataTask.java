/*
 * Requests a track's data through the shared SessionManager ApiClient, using the details screen's
 * device and track ids, and sends the result to that screen's dataCallback.
 */
package app.ui2;

import com.zallatra.centinel.TrackDetails;

public class TrackDataTask implements Runnable {
	
	public final TrackDetails details;
	
	public TrackDataTask(TrackDetails activity){
		this.details = activity;
	}
	
	@Override
	public void run() {
		SessionManager.getInstance().apiClient.getTrackDataGZ(details.track.deviceId,
				details.track.trackId, details.dataCallback);
	}
	
}
