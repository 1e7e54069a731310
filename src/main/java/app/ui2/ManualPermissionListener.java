/*
 * Dexter permission callback for ManualActivity that gates the remote manual download on the
 * permission result.
 */
package app.ui2;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zallatra.centinel.ManualActivity;
import com.zallatra.centinel.R;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import java.util.List;

/**
 * Once every permission is granted, it shows loading and builds RemotePDFViewPager with the user
 * manual's PDF address.
 */
public class ManualPermissionListener implements MultiplePermissionsListener {

    public final ManualActivity activity;

    public ManualPermissionListener(ManualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes straight on to the system prompt without showing any rationale to the user.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any permission is denied, nothing happens: no loading overlay is shown and no pager
        // is created.
        if (report.areAllPermissionsGranted()) {
            activity.showLoading();

            // The base address comes from the docs.example system property, with a built-in
            // default, and the fixed manual path is appended. ManualActivity serves as both the
            // context and the download listener.
            activity.pdfLoader = new RemotePDFViewPager(activity,
                    System.getProperty("docs.example", "https://docs.example") + "/manual/manual_usuario_web.pdf",
                    activity);

            activity.pdfLoader.setId(R.id.pdfViewPager);
        }
    }
}
