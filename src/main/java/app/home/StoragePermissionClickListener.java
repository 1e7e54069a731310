/*
 * On click, asks through Dexter for external storage read and write permissions on the fragment's
 * host activity and hands the outcome to RingtonePermissionListener. onSameThread delivers those
 * callbacks on the thread that called check().
 */
package app.home;

import android.Manifest;
import android.view.View;

import com.karumi.dexter.Dexter;

public class StoragePermissionClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;

    public StoragePermissionClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Dexter.withActivity(fragment.hostActivity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new RingtonePermissionListener(fragment))
                .onSameThread()
                .check();
    }
}
