/*
 * WebViewClient for the dealers screen that reports page-load errors and offline navigation with
 * Snackbars on the DealersActivity root view. Every Snackbar is posted through runOnUiThread, and
 * link navigation goes through shouldOverrideUrlLoading, which checks connectivity before loading.
 */
package app.ui2;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.zallatra.centinel.DealersActivity;
import com.zallatra.centinel.R;

public final class DealersWebViewClient extends WebViewClient {

    public final DealersActivity activity;

    public DealersWebViewClient(DealersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView v, String url) {
    }

    //Metodo para recepcion de errores en la carga de la pagina web y se muestra un mensaje de alerta
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        try {
            // The error description is read only on API 23 and up; older versions show the plain
            // not_internet Snackbar through SnackbarRunnable kind 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String message = activity.getResources().getString(R.string.not_internet) + error.getDescription();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Snackbar.make(activity.getRootView(), message, Snackbar.LENGTH_LONG).show();

                    }
                });

                // When the device is also offline, a second, plain not_internet Snackbar follows
                // the one that carries the error description.
                if (!activity.isNetworkAvailable(activity)) {
                    activity.runOnUiThread(new SnackbarRunnable(0, this));
                }
            } else {
                activity.runOnUiThread(new SnackbarRunnable(1, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        // Returning true means the WebView never navigates on its own. The URL is loaded here only
        // when the network is available; otherwise nothing loads and a Snackbar is shown.
        if (!activity.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Snackbar.make(activity.getRootView(), R.string.not_internet, Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            v.loadUrl(url);
        }
        return true;
    }
}
