/*
 * Reacts to a Dexter multi-permission check started from the notifications settings. When every
 * requested permission is granted, it builds a picker request from the fragment's saved alert tone
 * and the app's bundled sound, then launches it. If any permission is denied, nothing happens.
 * When a rationale would be due, the request just continues.
 */
package app.home;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zallatra.centinel.R;

import java.util.List;

/**
 * Once permissions are granted, opens the system ringtone picker for the alert tone; the result
 * goes to hostActivity with request code 11.
 */
public class RingtonePermissionListener implements MultiplePermissionsListener {
    public final NotificationsFragment settingsFragment;

    public RingtonePermissionListener(NotificationsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // Reads the fragment's preferences; "_DEFAULT_" comes back when no tone has been saved
            // yet.
            String alertToneUriStr = this.settingsFragment.prefs.getString("pref_alert_tone", "_DEFAULT_");
            // Builds a resource URI from the bundled sound's numeric raw id; the picker offers it
            // as its default entry.
            Uri defaultUri = Uri.parse("android.resource://" + this.settingsFragment.hostActivity.getPackageName() + "/raw/" + R.raw.carcentinel);
            // An empty or "_DEFAULT_" preference preselects the system notification sound;
            // otherwise the saved URI.
            Uri uri = (TextUtils.isEmpty(alertToneUriStr) || "_DEFAULT_".equals(alertToneUriStr)) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(alertToneUriStr);
            intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
            intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", defaultUri);
            // The picker lists no silent entry, but it does list the default entry given above.
            intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
            intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
            this.settingsFragment.hostActivity.startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request at once without showing any rationale to the user.
        token.continuePermissionRequest();
    }
}
