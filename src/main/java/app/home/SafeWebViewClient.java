/*
 * WebViewClient for the help fragment. It shows the fragment's loading indicator when a page
 * starts and removes the page element with id header after each load. String-URL navigation is
 * kept in the same web view only while the fragment reports a connection; otherwise its
 * no-connection dialog appears. Certificate errors are put to the user in an accept/cancel dialog.
 */
package app.home;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallatra.centinel.R;

import androidx.appcompat.app.AlertDialog;

public class SafeWebViewClient extends WebViewClient {
    public final HelpFragment owner;

    public SafeWebViewClient(HelpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        owner.showLoading();
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // If the page has no element with id header, getElementById returns null and the script
        // throws inside the page, so nothing is removed.
        owner.webView.loadUrl("javascript:var header =document.getElementById('header').remove()");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if (!HelpFragment.hasConnection(owner)) {
            owner.showNoConnectionDialog();
        } else {
            owner.showLoading();
            webView.loadUrl(url);
        }
        // Returning true tells WebView the app handled the URL itself; with no connection, the
        // navigation is simply dropped.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {

        // Without a handler there is nothing to answer, so the default handling is used.
        if (sslErrorHandler == null) {
            super.onReceivedSslError(webView, null, sslError);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.hostActivity);
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(owner.getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslErrorHandler.proceed();
            }
        });
        builder.setNegativeButton(owner.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslErrorHandler.cancel();
            }
        });
        builder.create().show();
    }
}
