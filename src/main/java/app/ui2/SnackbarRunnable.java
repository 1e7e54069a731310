package app.ui2;

import com.google.android.material.snackbar.Snackbar;
import com.zallatra.centinel.R;

/**
 * _act must be a DealersWebViewClient, or run throws ClassCastException.
 */
public final class SnackbarRunnable implements Runnable {

    public final int _frame;
    public final Object _act;

    @Override
    public final void run() {
        // Frames 0 and 1 show the same not_internet Snackbar. Any other value throws
        // NullPointerException.
        switch (this._frame) {
            case 0:
                Snackbar.make(((DealersWebViewClient) this._act).activity.getRootView(), R.string.not_internet, Snackbar.LENGTH_LONG).show();
                break;
            case 1:
                Snackbar.make(((DealersWebViewClient) this._act).activity.getRootView(), R.string.not_internet, Snackbar.LENGTH_LONG).show();
                break;
            default:
                throw null;
        }
    }

    public SnackbarRunnable(int frame, Object act) {
        this._frame = frame;
        this._act = act;
    }
}
