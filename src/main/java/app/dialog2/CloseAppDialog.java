/*
 * Asks the user to confirm closing the app. Cancel only dismisses, while accept dismisses, sends
 * the host's loading activity's task to the background and finishes that activity.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.ui.LoadingCloseAppHost;

import com.zallatra.centinel.R;

/**
 * The host must be a LoadingCloseAppHost. The cast only runs when accept is tapped.
 */
public class CloseAppDialog {

    public final Dialog dialog;
    public Context context;
    /**
     * Holds this instance so the accept listener reaches the dialog through self.dialog, which is
     * the same Dialog as the dialog field.
     */
    public CloseAppDialog self;


    public interface CloseAppHost {}

    public CloseAppDialog(Context ctx, final CloseAppHost host) {

        context = ctx;
        self    = this;
        dialog  = new Dialog(context);

        // Standard stuff...
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.close_app_modal);

        Button button = (Button) dialog.findViewById(R.id.cancel);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The local button is reused. The cancel listener is already attached, so reassigning the
        // variable to the accept view leaves that listener in place.
        button = (Button) dialog.findViewById(R.id.accept);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoadingCloseAppHost closeAppHost = (LoadingCloseAppHost) host;
                self.dialog.dismiss();
                // moveTaskToBack(true) moves the task back even if this activity is not its root,
                // and finish then ends the activity itself.
                closeAppHost.loadingActivity.moveTaskToBack(true);
                closeAppHost.loadingActivity.finish();
            }
        });

    }

}
