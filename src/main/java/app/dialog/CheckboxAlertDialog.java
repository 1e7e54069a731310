/*
 * Shows a one-button alert with an optional checkbox row through an inner Dialog, and reports the
 * checkbox state when the button is pressed. The constructor builds the whole dialog: it inflates
 * the layout, looks up the views, makes the row's label toggle the checkbox, and hides the row
 * when no checkbox text is given. The accept click does not dismiss the dialog; the listener
 * receives the dialog and must call dismiss itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallatra.centinel.R;

public class CheckboxAlertDialog extends Dialog {

    public Dialog dialog;
    public Context context;
    public Button acceptButton;
    public TextView titleText;
    public TextView descriptionText;
    public TextView checkboxText;
    public CheckBox checkBox;

    public CheckboxAlertDialog(Context context, String title, String description, String checkboxText, final CheckboxAlertListener listener) {
        super(context);
        this.context = context;

        // Custom alert dialog
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.custom_alert_dialog_1btn_check);
        // Outside taps won't close it, so the button or the back key are the ways out.
        this.dialog.setCanceledOnTouchOutside(false);

        // Get UI components
        this.acceptButton = (Button) this.dialog.findViewById(R.id.accept);
        this.titleText = (TextView) this.dialog.findViewById(R.id.title_text);
        this.descriptionText = (TextView) this.dialog.findViewById(R.id.description_text);
        this.checkBox = (CheckBox) this.dialog.findViewById(R.id.checbox);
        this.checkboxText = (TextView) this.dialog.findViewById(R.id.checkbox_text);
        // Tapping the label text, not just the box, flips the checkbox; the toggle listener reads
        // this dialog's checkBox field, which was assigned just above.
        this.checkboxText.setOnClickListener(new CheckboxToggleListener(this));

        // Configure dialog
        if(title != null) this.titleText.setText(title);
        if(description != null) this.descriptionText.setText(description);
        // A null checkbox text hides the whole row, so the user can't change the box and onAccept
        // reports its layout default.
        if(checkboxText != null) this.checkboxText.setText(checkboxText);
        else this.dialog.findViewById(R.id.ll_checkbox).setVisibility(View.GONE);

        // Button listener
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isChecked is read at click time, so the value reflects every toggle made before
                // the press.
                listener.onAccept(CheckboxAlertDialog.this, checkBox.isChecked());
            }
        });
    }

    public interface CheckboxAlertListener {
        void onAccept(CheckboxAlertDialog dlg, boolean checked);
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
