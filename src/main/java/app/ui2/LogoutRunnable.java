package app.ui2;

/**
 * Calls the logout listener, if any; RemoveAccountCallback posts it to the UI thread.
 */
public class LogoutRunnable implements Runnable {

    public final RemoveAccountCallback removeAccountCallback;

    public LogoutRunnable(RemoveAccountCallback removeAccountCallback) {
        this.removeAccountCallback = removeAccountCallback;
    }

    @Override
    public void run() {

        if (removeAccountCallback.listener != null) removeAccountCallback.listener.onLoggedOut();

    }


}
