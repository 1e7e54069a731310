/*
 * Runnable that keeps a context, title and message, and when run builds and shows the app's
 * one-button dialog. It does what AppUtils.showMessage does, but later, whenever something runs
 * it.
 */
package app.alerts;

import android.content.Context;

import app.dialog.AlertDialog1Btn;

public final class ShowDialogTask implements Runnable {
    
    public final Context context;
    public final String title;
    public final String message;
    
    public ShowDialogTask(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }
    
    @Override
    public void run() {
        new AlertDialog1Btn(context, title, message).dialog.show();
    }
}
