/*
 * Base for the app's dialog fragments, giving each one a loading dialog and a one-button message
 * dialog, both built in onCreate from the host activity. Subclasses call showError and
 * dismissLoading from network callbacks, so these helpers need onCreate to have run first.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * CONTEXT
     */
    public Activity activity;

    /**
     * LOADING DIALOG
     */
    public LoadingDialog loadingDialog;

    /**
     * ALERT DIALOG 1 BTN
     */
    public AlertDialog1Btn messageDialog;

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void dismissLoading() {
        if(loadingDialog.isShowing())
            loadingDialog.dialog.dismiss();
    }

    /**
     * Shows the message dialog; a title of 0 falls back to the generic error title.
     */
    public void showError(int title, int message) {
        // For example, showError(0, R.string.connection_error) shows the connection message under
        // the generic error title.
        title = (title == 0) ? R.string.error : title;
        messageDialog.setTexts(getResources().getString(title), getResources().getString(message));
        messageDialog.dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Both dialogs are created per fragment; the message dialog has empty texts until
        // showError fills them.
        loadingDialog = new LoadingDialog(activity, "Cargando");
        messageDialog = new AlertDialog1Btn(activity, "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
