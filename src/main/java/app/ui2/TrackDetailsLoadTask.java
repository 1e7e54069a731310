/*
 * Loads a track's saved data off the main thread, then shows it or schedules a retry back on the
 * main thread. doInBackground deserializes one object from the given file. onPostExecute stores it
 * on TrackDetails, updates the average speed and draws the track; if loading failed, it posts
 * TrackDataTask after two seconds.
 */
package app.ui2;

import android.os.AsyncTask;
import android.os.Handler;

import com.zallatra.centinel.TrackDetails;
import com.zallatra.centinel.api.TrackData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class TrackDetailsLoadTask extends AsyncTask<File, Integer, Object>{
	public final TrackDetails details;
	public TrackDetailsLoadTask(TrackDetails details){
		this.details = details;
	}

	@Override
	public TrackData doInBackground(File... params) {
		// Only the first file passed to execute is used.
		File file = params[0];
		Object data = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			ObjectInputStream ois = new ObjectInputStream(bis);
			data = ois.readObject();
			ois.close();
		} catch(Exception e){
			// Any read failure, such as a missing file, is printed and leaves data null, which
			// sends onPostExecute down the retry path.
			e.printStackTrace();
		}
		return (TrackData)data;
	}

	@Override
	public void onPostExecute(Object result) {
		TrackData trackData = (TrackData)result;
		if(trackData!=null){
			details.trackData = trackData;
			TrackDetails.updateAverageSpeed(details);
			details.drawTrack();
		}else{
			// Handler() binds to the looper of the calling thread, which is the main thread in
			// onPostExecute, so TrackDataTask runs there after 2000 ms.
			Handler handler = new Handler();
			TrackDataTask trackDataTask = new TrackDataTask(details);
			handler.postDelayed(trackDataTask, 2000);
		}
	}
	
}
