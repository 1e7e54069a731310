/*
 * Map marker click handler for the location screen. A marker tagged "markerCarTAG" opens the
 * navigate dialog, and a marker with a non-string tag opens the gas-station dialog for that
 * marker. Untagged markers and other strings do nothing.
 */
package app.ui2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zallatra.centinel.LocationActivity;

public class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    public final LocationActivity activity;

    public MarkerClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTag() != null) {
            if (marker.getTag() instanceof String) {
                if (((String)marker.getTag()).equals("markerCarTAG")) {
                    LocationActivity.showNavigateDialog(activity);
                }
            } else {
                LocationActivity.showGasStationDialog(activity, marker);
            }
        }
        // Returning false keeps the map's default click behaviour after the dialog is requested.
        return false;
    }
}
