/*
 * Shows a one-button alert with a title and description by building and driving an inner Dialog,
 * not the Dialog this class extends; show, dismiss, isShowing and setCancelable forward to that
 * inner dialog. Each constructor calls init first, which inflates the layout and looks up the
 * button and text views, so text can be set only after it. Without a listener, pressing the button
 * dismisses the dialog. With a listener, the listener is the only click handler and must dismiss
 * the dialog itself.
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

public class AlertDialog1Btn extends Dialog {

    /**
     * The dialog the user sees; the inherited Dialog is constructed, but this class's show and
     * dismiss act only on this one.
     */
    public Dialog dialog;
    public Context context;
    public Button acceptButton;
    public TextView titleText;
    public TextView descriptionText;

    public AlertDialog1Btn(Context context) {
        super(context);
        this.context = context;
        // true installs the default click handler that closes the dialog.
        this.init(true);
    }

    public AlertDialog1Btn(Context context, String title, String description) {
        super(context);
        this.context = context;
        this.init(true);

        if(title != null) this.titleText.setText(title);
        if(description != null) this.descriptionText.setText(description);
    }

    public AlertDialog1Btn(Context context, String title, String description, final AlertDialogListener listener) {
        super(context);
        this.context = context;
        // false leaves the button without a default handler, so the listener set below is the only
        // one; if listener is null, a click throws NullPointerException.
        this.init(false);

        if(title != null) this.titleText.setText(title);
        if(description != null) this.descriptionText.setText(description);

        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is passed in so the listener can dismiss it; on this path nothing
                // else closes it on accept.
                listener.onAccept(AlertDialog1Btn.this);
            }
        });
    }

    public interface AlertDialogListener {
        void onAccept(AlertDialog1Btn dlg);
    }

    public final void init(boolean onAcceptCloseDialog) {
        // Custom alert dialog
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.custom_alert_dialog_1_button);
        // Outside taps don't close it; the back key still can unless setCancelable(false) is
        // called.
        this.dialog.setCanceledOnTouchOutside(false);
        // Get UI components
        this.acceptButton = (Button) this.dialog.findViewById(R.id.accept);
        if(onAcceptCloseDialog) {
            this.acceptButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog1Btn.this.dialog.dismiss();
                }
            });
        }
        this.titleText = (TextView) this.dialog.findViewById(R.id.title_text);
        this.descriptionText = (TextView) this.dialog.findViewById(R.id.description_text);
    }

    /**
     * A null argument leaves that text as it is, so either text can be updated alone.
     */
    public void setTexts(String title, String description) {
        if(title != null) this.titleText.setText(title);
        if(description != null) this.descriptionText.setText(description);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    public void show() {
        this.dialog.show();
    }
}
