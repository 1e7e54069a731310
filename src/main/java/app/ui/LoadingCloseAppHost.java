/*
 * It stores the LoadingActivity in a final field and declares no methods, so it only serves as a
 * typed carrier for that activity.
 */
package app.ui;

import app.dialog2.CloseAppDialog;

/**
 * Host given to CloseAppDialog by the loading dialog's key listener. Holds only the activity.
 */
public class LoadingCloseAppHost implements CloseAppDialog.CloseAppHost {

    public final LoadingActivity loadingActivity;

    public LoadingCloseAppHost(LoadingActivity activity) {
        this.loadingActivity = activity;
    }
}
