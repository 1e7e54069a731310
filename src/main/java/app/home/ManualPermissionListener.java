package app.home;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zallatra.centinel.R;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import java.util.List;

/** {@link MultiplePermissionsListener} reacting to manual permission granting. */
public class ManualPermissionListener implements MultiplePermissionsListener {

  public final ManualFragment host;

  public ManualPermissionListener(ManualFragment host) {
    this.host = host;
  }

  @Override
  public void onPermissionsChecked(MultiplePermissionsReport report) {
    // The viewer is built only when every requested permission is granted. If any permission is
    // denied, nothing happens.
    if (report.areAllPermissionsGranted()) {
      ManualFragment fragment = host;
      try {
        fragment.showLoading();
        (fragment.pdfLoader = new RemotePDFViewPager(fragment.activity,
            System.getProperty("www.manual.example", "https://www.manual.example") + "/manual_usuario_web.pdf", fragment))
            .setId(R.id.pdfViewPager);
      } catch (Exception e) {
        // Errors during construction are shown in a dialog with the exception message, and the
        // loading indicator shown above is hidden, as no viewer will hide it.
        fragment.hideLoading();
        new AlertDialog.Builder(fragment.activity).setTitle("title").setMessage(e.getMessage())
            .setPositiveButton(android.R.string.ok, null).show();
        e.getMessage();
      }
    }
  }

  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
      PermissionToken token) {
    // No rationale is shown; the request simply continues to the system prompt.
    token.continuePermissionRequest();
  }
}
