/*
 * Calls the logout listener held by a RemoveAccountCallback. That callback posts this runnable to
 * the UI thread after the account is removed.
 */
package app.ui2;

public class LogoutRunnable implements Runnable {

    public final RemoveAccountCallback removeAccountCallback;

    public LogoutRunnable(RemoveAccountCallback removeAccountCallback) {
        this.removeAccountCallback = removeAccountCallback;
    }

    @Override
    public void run() {

        removeAccountCallback.listener.onLoggedOut();

    }


}
