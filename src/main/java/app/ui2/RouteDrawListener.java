/*
 * Drives the geofence choice dialog on the location screen. Accept toggles geofencing, restyles
 * the map, redraws or clears the saved polygon and sends the state with requestGeoFence. Cancel
 * enters drawing mode: it blocks other settings, clears pending vertices and overlays, shows the
 * bottom panel and rewires that panel's two buttons. The panel's accept saves exactly four pending
 * vertices as the new fence; its cancel restores the saved one. geoFenceVertices holds the pending
 * points, geoFencePoints the saved fence.
 */
package app.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.AlertDialog2Btn;

import com.google.android.gms.maps.model.LatLng;
import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

import java.util.List;

public class RouteDrawListener implements AlertDialog2Btn.AlertDialog2BtnListener {
    public final LocationActivity activity;

    public RouteDrawListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        // The flag flips before styling so the map style matches the new state.
        activity.geoFenceEnabled = !activity.geoFenceEnabled;
        LocationActivity.applyMapStyle(activity, activity.geoFenceEnabled);

        // The polygon and its markers are drawn only for a saved fence of exactly four points. Any
        // other size skips drawing but still reaches requestGeoFence.
        if (activity.geoFencePoints != null && activity.geoFencePoints.size() == 4) {
            if (activity.geoFenceEnabled) {
                activity.drawGeoFencePolygon(activity.geoFencePoints);

                for (LatLng vertice : activity.geoFencePoints) {
                    activity.addGeoFenceMarker(vertice);
                }
            } else {
                LocationActivity.clearOverlays(activity);
            }
        }

        activity.requestGeoFence(true);
    }

    @Override
    public void onCancel() {
        // During drawing, a tap with fewer than four vertices clears them, so the button is
        // relabelled with the clear string.
        activity.acceptButton.setText(activity.activity.getResources().getString(R.string.clear));
        // settingsBlocked stays true until the panel's accept succeeds with four vertices or its
        // cancel is pressed.
        activity.settingsBlocked = true;
        LocationActivity.applyMapStyle(activity, true);
        if (activity.geoFenceVertices != null) activity.geoFenceVertices.clear(); //Limpia vertices guardados
        LocationActivity.clearOverlays(activity);

        ConstraintLayout bottom_dialog = activity.activity.findViewById(R.id.bottom_dialog);
        bottom_dialog.setVisibility(View.VISIBLE);

        // This replaces any earlier listener on acceptButton, and it stays in place until
        // something else replaces it.
        activity.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verificar si se terminó el ploígono
                if (activity.geoFenceVertices != null && activity.geoFenceVertices.size() == 4) {
                    // With exactly four vertices, that list becomes the saved fence and
                    // geoFenceVertices is set to null, which is why the null checks guard later
                    // passes. The fence is then enabled, restyled and sent. With, say, three
                    // vertices, the else branch clears overlays and vertices so drawing restarts
                    // from zero.
                    bottom_dialog.setVisibility(View.GONE);
                    activity.geoFencePoints = activity.geoFenceVertices;
                    activity.geoFenceVertices = null;
                    activity.settingsBlocked = false;
                    activity.geoFenceEnabled = true;
                    LocationActivity.applyMapStyle(activity, true);
                    activity.requestGeoFence(true);
                } else {
                    LocationActivity.clearOverlays(activity);
                    if (activity.geoFenceVertices != null)
                        activity.geoFenceVertices.clear(); //Limpia vertices guardados
                }
            }
        });

        activity.activity.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel cancel hides the panel and drops pending vertices. It redraws the saved
                // fence through drawGeoFence and restores the map style for the current enabled
                // flag.
                bottom_dialog.setVisibility(View.GONE);
                LocationActivity.clearOverlays(activity);
                if (activity.geoFenceVertices != null)
                    activity.geoFenceVertices.clear(); //Limpia vertices guardados
                LocationActivity.drawGeoFence(activity);
                activity.settingsBlocked = false;
                LocationActivity.applyMapStyle(activity, activity.geoFenceEnabled);
            }
        });
    }
}
