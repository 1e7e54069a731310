/*
 * Once WebView reports progress 100, hides the help fragment's loading indicator and makes its web
 * view visible; lower progress values change nothing.
 */
package app.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HelpChromeClient extends WebChromeClient {
    public final HelpFragment helpFragment;

    public HelpChromeClient(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.helpFragment.hideLoading();
            this.helpFragment.webView.setVisibility(View.VISIBLE);
        }
    }
}
