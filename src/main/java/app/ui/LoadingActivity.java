/*
 * Shared activity behavior that manages a full-screen loading overlay, a one-button message dialog
 * and back-key handling. The started flag is set in onStart and cleared in onStop, and it gates
 * every dialog show, so calls made while the screen is stopped update state but display nothing.
 * showLoading and hideLoading do their dialog work through runOnUiThread. showLoading also arms a
 * 25-second timeout that calls hideLoading by itself. Back and key handling branch on whether the
 * running activity is a MainPrincipal.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.alerts.CrashReporter;
import app.dialog.AlertDialog1Btn;
import app.dialog2.CloseAppDialog;
import app.home.HomeFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.skyfishjy.library.RippleBackground;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class LoadingActivity extends AppCompatActivity {

    public boolean started = false;

    public Dialog loadingDialog;
    public RippleBackground rippleBackground;

    /**
     * Holds this instance; the instanceof checks on it choose which back and key behavior applies.
     */
    public Activity activity;

    public AlertDialog1Btn messageDialog;

    public LoadingActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        activity = this;
        // Created with empty texts; showMessage fills in the title and message before each show.
        this.messageDialog = new AlertDialog1Btn(this, "", "");

        // The dialog is built once per instance, and every showLoading and hideLoading call reuses
        // the same dialog and ripple view.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading);
            loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Not cancelable, so the back key cannot dismiss it; key presses reach the listener
            // set below instead.
            loadingDialog.setCancelable(false);
            rippleBackground = loadingDialog.findViewById(R.id.content);
        }

        // Every key event is consumed. Only key-up acts, so one press acts once. MainPrincipal
        // hosts get a close-app prompt, and only while started. Any other activity hides the dialog
        // and its timeout, then finishes.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (activity instanceof MainPrincipal) {
                    // A new close prompt is built on every key-up, even when the activity is
                    // stopped and the prompt is not shown.
                    CloseAppDialog close = new CloseAppDialog(this, new LoadingCloseAppHost(this));

                    if (started) {
                        close.dialog.show();
                    }
                } else {
                    hideLoading();
                    activity.finish();
                }
            }
            return true;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so each branch alone decides what back does.
        if (activity instanceof MainPrincipal) {
            // On the home fragment, back launches the HOME intent so the task goes to the
            // background instead of being destroyed. From any other fragment, back selects the
            // home menu item.
            if (this.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Fallbacks in order: move the task to the back, and if that also throws,
                    // finish the activity. Each failure is recorded in Crashlytics first.
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        moveTaskToBack(true);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        activity.finish();
                    }
                }
            } else {
                ((MainPrincipal) activity).homeMenu.selectMenuItem(R.id.tv_gral_home);
            }

        } else {
            activity.finish();
        }
    }

    public void showMessage(final int title, final int message) {
        try {
            // A title of 0 falls back to R.string.error; for example, showMessage(0,
            // R.string.connection_error) shows the error title with that message.
            int errorTitle = (title == 0) ? R.string.error : title;

            // Any exception here, such as a missing string resource, is logged through
            // CrashReporter instead of reaching the caller.
            messageDialog.setTexts(getResources().getString(errorTitle), getResources().getString(message));

            if (started) {
                messageDialog.dialog.show();
            }
        } catch (Exception e) {
            //region LOG EXCEPTION
            new CrashReporter(activity).logException(e);
            //endregion
        }
    }

    public void showLoading() {
        if (started) {
            // Arms the 25000 ms auto-hide. Each call posts another copy, and removeCallbacks in
            // hideLoading clears every pending copy of dismissTask at once.
            handler.postDelayed(dismissTask, 25000);

            try {
                // The dialog work is posted to the UI thread so callers on background threads can
                // use this method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.startRippleAnimation();

                        // The isShowing check keeps repeated calls from showing the dialog twice,
                        // while the ripple animation is started on every call.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                });

            } catch (Exception e) {
                //region LOG EXCEPTION
                new CrashReporter(activity).logException(e);
                //endregion
            }
        }
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the dialog is already hidden the block is skipped, so repeated calls do
                    // nothing.
                    if (loadingDialog.isShowing()) {
                        rippleBackground.stopRippleAnimation();
                        loadingDialog.dismiss();

                        handler.removeCallbacks(dismissTask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread called
     * showLoading.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance, so removeCallbacks(dismissTask) matches and cancels the
     * posts made by showLoading.
     */
    public final Runnable dismissTask = this::hideLoading;
}
