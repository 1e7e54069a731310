/*
 * Shows a two-button confirm dialog through an inner Dialog and dismisses it before calling the
 * listener's onAccept or onCancel. One constructor takes a title and description. The other
 * switches to geofence status mode by setting configured, activated and enabled before setup runs.
 * Setup reads those fields to relabel the buttons, color and word the title, and enable or disable
 * the accept button. In the first mode, the text passed in replaces the layout's text after setup.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zallatra.centinel.R;

public class AlertDialog2Btn extends Dialog {

    public Dialog dialog;
    public Context context;
    public Button acceptButton;
    public Button cancelButton;
    public TextView titleText;
    public TextView descriptionText;
    /**
     * Turns on the geofence labels in setup; only the second constructor sets it.
     */
    public boolean configured = false;
    public boolean activated = false;
    public boolean enabled = false;

    public AlertDialog2Btn(Context context, String title, String description, final AlertDialog2BtnListener listener) {
        super(context);
        this.context = context;
        this.setup(listener);

        // Applied after setup, because the text views exist only once setup has looked them up.
        if(title != null) this.titleText.setText(title);
        if(description != null) this.descriptionText.setText(description);
    }

    public AlertDialog2Btn(Context context, boolean activated, boolean enabled, final AlertDialog2BtnListener listener) {// Geofence
        super(context);
        this.context = context;
        // These three must be assigned before setup, which reads them; setting them later would
        // leave the layout's default labels.
        this.configured = true;
        this.activated = activated;
        this.enabled = enabled;
        this.setup(listener);
    }

    public interface AlertDialog2BtnListener {
        void onAccept();
        void onCancel();
    }

    public final void setup(final AlertDialog2BtnListener listener) {
        // Custom alert dialog
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.custom_alert_dialog_2_buttons);
        // Get UI components
        this.acceptButton = (Button) this.dialog.findViewById(R.id.accept);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.cancel);
        this.titleText = (TextView) this.dialog.findViewById(R.id.title_text);
        this.descriptionText = (TextView) this.dialog.findViewById(R.id.description_text);
        // Button listener
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed before the callback, so the listener runs with this dialog already
                // closed.
                AlertDialog2Btn.this.dialog.dismiss(); // dismiss dialog
                listener.onAccept();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog2Btn.this.dialog.dismiss(); // dismiss dialog
                listener.onCancel();
            }
        });
        // Geofence dialog 
        if(this.configured) {
            // With enabled false the accept button can't be pressed, so only onCancel can be
            // reached through a button.
            this.acceptButton.setEnabled(this.enabled);
            // Example: activated true shows the deactivated string on accept and a green activated
            // title; false shows activate and a gray deactivated title.
            this.acceptButton.setText(this.context.getResources().getString(this.activated 
            		? R.string.deactivated : R.string.activate));
            // Relabeled edit, but a press still dismisses the dialog and calls onCancel.
            this.cancelButton.setText(this.context.getResources().getString(R.string.edit));
            this.titleText.setTextColor(this.context.getResources().
            		getColor(this.activated ? R.color.principal_green_color : R.color.principal_gray_color));
            this.titleText.setText(this.context.getResources()
            		.getString(this.activated ? R.string.dlg_title_geofence_activated
            				: R.string.dlg_title_geofence_deactivated));
            this.descriptionText.setText(this.context.getResources().getString(R.string.dlg_text_geofence));
        }
    }

    /**
     * Setup never calls setCanceledOnTouchOutside, so the inner dialog keeps its default
     * outside-touch behavior.
     */
    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    public void show() {
        this.dialog.show();
    }
}
