/*
 * Shows a loading window with a progress bar and an optional message through an inner Dialog.
 * show, dismiss and isShowing forward to that inner dialog, and the caller must dismiss it because
 * neither back nor outside taps can close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallatra.centinel.R;

public class LoadingDialog extends Dialog {

    public Dialog dialog;
    public Context context;
    public TextView messageText;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.dialog = new Dialog(context);
        // setCancelable(false) blocks both the back key and outside touches, so dismiss is the
        // only way to close it.
        this.dialog.setCancelable(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.custom_loading_window);
        ProgressBar progressBar1 = (ProgressBar) this.dialog.findViewById(R.id.progressBar);
        this.messageText = (TextView) this.dialog.findViewById(R.id.loading_message);
        // A null message keeps the layout's own message text.
        if(message != null) this.messageText.setText(message);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void show() {
        this.dialog.show();
    }
}
