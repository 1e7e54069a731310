/*
 * Confirms logging out. Cancel only dismisses, while accept dismisses, shows the main activity's
 * loading state and asks the SessionManager singleton to log out, passing a MainLogoutListener
 * built from the host to handle the result. The constructor does not show the dialog; the caller
 * shows the dialog field.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.ui2.MainLogoutListener;
import app.ui2.MenuCloseSessionHost;
import app.ui2.SessionManager;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;

public class CloseSessionDialog {

    public final Dialog dialog;
    public Context context;
    /**
     * Lets the accept listener dismiss through self.dialog, which is the same Dialog as the dialog
     * field.
     */
    public CloseSessionDialog self;


    public interface CloseSessionHost {}

    public CloseSessionDialog(Context ctx, final CloseSessionHost host) {

        context = ctx;
        self    = this;
        dialog  = new Dialog(context);

        // Standard stuff...
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.close_session_modal);

        Button button = (Button) dialog.findViewById(R.id.cancel);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reassigning the local to the accept button keeps the listener already set on cancel.
        button = (Button) dialog.findViewById(R.id.accept);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The host must be a MenuCloseSessionHost whose controller's activity is a
                // MainPrincipal. Both casts only run when accept is tapped.
                MenuCloseSessionHost closeSessionHost = (MenuCloseSessionHost) host;
                self.dialog.dismiss();
                ((MainPrincipal) closeSessionHost.controller.activity).showLoading();
                // Logout runs after dismissal and showLoading, so the loading state is up before
                // the request starts.
                SessionManager.getInstance().logout(closeSessionHost.controller.activity, new MainLogoutListener(closeSessionHost));
            }
        });

    }

}
