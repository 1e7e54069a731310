/*
 * Two-button alert listener that, on accept, opens navigation in Google Maps toward the car
 * marker's current position. Cancel does nothing.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;

import app.dialog.AlertDialog2Btn;

import com.zallatra.centinel.LocationActivity;

public class NavigationListener implements AlertDialog2Btn.AlertDialog2BtnListener {
    public final LocationActivity activity;

    public NavigationListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        // A longitude of exactly 0 counts as no position, and nothing is started.
        if(activity.carMarker.getPosition().longitude != 0){
            // The query asks for walking mode ("mode=w"). String.format uses the default locale to
            // write the coordinates.
            String strUri = String.format(
                    "google.navigation:q=%s,%s&mode=w",
                    activity.carMarker.getPosition().latitude,
                    activity.carMarker.getPosition().longitude);
            Uri uri = Uri.parse(strUri);
            uri.toString();
            Intent toNavigation = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the Maps package makes startActivity throw ActivityNotFoundException when
            // that app is not installed.
            toNavigation.setPackage("com.google.android.apps.maps");
            activity.startActivity(toNavigation);
        }
    }

    @Override
    public void onCancel() {

    }
}
