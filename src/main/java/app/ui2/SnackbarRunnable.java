package app.ui2;

import com.google.android.material.snackbar.Snackbar;
import com.zallatra.centinel.R;

/**
 * Shows the not_internet Snackbar on the dealers screen of client.
 */
public final class SnackbarRunnable implements Runnable {

    public final int kind;
    public final DealersWebViewClient client;

    @Override
    public final void run() {
        // Kinds 0 and 1 show the same not_internet Snackbar. Any other value throws
        // NullPointerException.
        switch (this.kind) {
            case 0:
                Snackbar.make(this.client.activity.getRootView(), R.string.not_internet, Snackbar.LENGTH_LONG).show();
                break;
            case 1:
                Snackbar.make(this.client.activity.getRootView(), R.string.not_internet, Snackbar.LENGTH_LONG).show();
                break;
            default:
                throw null;
        }
    }

    public SnackbarRunnable(int kind, DealersWebViewClient client) {
        this.kind = kind;
        this.client = client;
    }
}
