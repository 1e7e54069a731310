/*
 * Configures the track details map once it is ready, then starts loading the track. The map is
 * stored on TrackDetails first, padded by orientation and given the map type from preferences.
 * After that, a cached track file is read in a background TrackDetailsLoadTask; with no file,
 * TrackDataTask is posted after two seconds.
 */
package app.ui2;

import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.zallatra.centinel.R;
import com.zallatra.centinel.TrackDetails;

import java.io.File;

public class TrackDetailsMapReadyCallback implements OnMapReadyCallback {

    public final TrackDetails details;

    public TrackDetailsMapReadyCallback(TrackDetails details){
        this.details = details;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        details.map = googleMap;
        int padding_gen_px = (int) details.context.getResources().getDimension( R.dimen.track_details_map_padding_gen);
        int padding_bootom_px = (int) details.context.getResources().getDimension( R.dimen.track_details_map_padding_bootom);
        Configuration config = details.getResources().getConfiguration();
        details.infoContentLayout = details.findViewById(R.id.info_content);

        // Portrait uses the separate bottom padding; landscape pads all four sides with the
        // general value.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait code here
            details.map.setPadding(padding_gen_px, padding_gen_px, padding_gen_px, padding_bootom_px);
        } else {
            details.map.setPadding(padding_gen_px, padding_gen_px, padding_gen_px, padding_gen_px);
        }

        // The preference is read from the default SharedPreferences of details.activity. An
        // unrecognised value leaves the map type unchanged.
        String mapType = PreferenceManager.getDefaultSharedPreferences(details.activity).getString("pref_map_type", "NORMAL");
        if ("NORMAL".equals(mapType)) {
            details.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if ("SATELLITE".equals(mapType)) {
            details.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else if ("HYBRID".equals(mapType)) {
            details.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }else if ("TERRAIN".equals(mapType)) {
            details.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        File trackFile = details.getTrackFile();
        // Without a cached file, the same two-second TrackDataTask fallback applies that
        // TrackDetailsLoadTask uses when reading fails.
        if(trackFile.exists()){
            TrackDetailsLoadTask task = new TrackDetailsLoadTask(details);
            task.execute(trackFile);
        }else{
            Handler handler = new Handler();
            TrackDataTask trackDataTask = new TrackDataTask(details);
            handler.postDelayed(trackDataTask, 2000);
        }
    }
}
