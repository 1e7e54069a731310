/*
 * Gives fragments a full-screen loading dialog with a ripple animation that stays up for at least
 * timeoutMillis once shown, plus a one-button alert for errors. showLoading posts timeoutRunnable
 * and sets loadingShown. A hideLoading that arrives before the delay ends only records
 * hideRequested, and the runnable completes the hide once the delay is over. Both dialogs are
 * built in onCreate, so the show, hide and error methods rely on it having run.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.fragment.app.Fragment;

import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.R;
import com.skyfishjy.library.RippleBackground;

public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public Dialog loadingDialog;
    public boolean hideRequested = false;
    public AlertDialog1Btn alertHelper;
    /**
     * Minimum time, in milliseconds, that the loading dialog stays visible after showLoading.
     */
    public long timeoutMillis = 1000;
    public RippleBackground rippleBackground;
    public boolean loadingShown = false;

    public Handler timeoutHandler = new Handler();

    public void showError(int titleRes,int message) {
        // A title of 0 falls back to the generic error string; message must be a valid string
        // resource id.
        int titulo = titleRes == 0 ? R.string.error : titleRes;
        alertHelper.setTexts(getResources().getString(titulo),getResources().getString(message));
        alertHelper.dialog.show();
    }

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loadingShown = false;
            if (hideRequested) {
                // Calls hideLoading again now that loadingShown is false, so this time it
                // dismisses. Example: if the dialog is shown at 0 ms and hidden at 300 ms, it
                // closes at 1000 ms; if hidden at 1500 ms, it closes at once.
                hideLoading();
            }
            hideRequested = false;
        }
    };

    public void hideLoading() {
        hideRequested = true;
        try {
            if (loadingDialog.isShowing()) {
                if (!loadingShown) {
                    this.rippleBackground.stopRippleAnimation();
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        // A hide left over from an earlier loading must not end this one.
        hideRequested = false;
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        loadingShown = true;
        try {
            this.rippleBackground.startRippleAnimation();
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        new LoadingDialog(activity, "Cargando");
        alertHelper = new AlertDialog1Btn(activity, "", "");
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading);
            loadingDialog.setCancelable(false);
            rippleBackground = loadingDialog.findViewById(R.id.content);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
