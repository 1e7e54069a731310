/*
 * Builds an untitled dialog on a transparent background from the modal_calibrate_device layout and
 * wires its two buttons. The constructor never shows it, so the caller calls show on the dialog
 * field. Accept dismisses and then hands calibration to NotificationsFragment, while cancel only
 * dismisses.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.home.DeviceCalibrationHost;
import app.home.NotificationsFragment;

import com.zallatra.centinel.R;

public class CalibrateDeviceDialog {

    public final Dialog dialog;
    public Context context;

    public Button cancelButton;
    public Button acceptButton;

    public interface CalibrateHost {}

    public CalibrateDeviceDialog(final Context ctx, final CalibrateHost host) {

        context = ctx;
        dialog = new Dialog(context);

        // Standard stuff...
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.modal_calibrate_device);

        cancelButton   = (Button) dialog.findViewById(R.id.cancel);
        acceptButton   = (Button) dialog.findViewById(R.id.accept);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The host must be a DeviceCalibrationHost. The cast runs only on tap, so a host
                // of another type fails here rather than at construction.
                NotificationsFragment.calibrate(((DeviceCalibrationHost) host).listener.fragment);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
