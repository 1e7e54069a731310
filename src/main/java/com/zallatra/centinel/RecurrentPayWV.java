/*
 * Runs a web page where the user sets up recurring payment for a device, then reports back whether
 * payment succeeded. The page URL is built from the "renew_auto_url" extra plus a Base64 form of
 * the "device_serial" extra, and it loads in a WebView with JavaScript on. After every page
 * finishes, an injected script hands the value of the page's 'pageAppResult' element to
 * PaymentResultBridge, registered as "HTMLOUT". 300 ms later the stored result is checked, and
 * page "payment_success" with result "OK" finishes with RESULT_OK. Back press checks the same
 * result before showing a leave-or-go-back dialog.
 */
package com.zallatra.centinel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.alerts.ApiEndpoints;
import app.alerts.AppUtils;
import app.dialog.AlertDialog2Btn;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.api.HTMLInfo;


/**
 * JavaScript must stay enabled for the HTMLOUT bridge and the injected scripts to run, so the lint
 * warning for enabling it is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RecurrentPayWV extends AppCompatActivity {

    public Context context;
    public Button nextButton;
    public WebView webView;
    /**
     * Created once in onCreate before the first load; its result stays null until a page delivers
     * a value, then holds the latest delivered value across later pages.
     */
    public PaymentResultBridge resultBridge;
    public String loadingMessage;
    public LoadingDialog loadingDialog;
    public AlertDialog2Btn confirmDialog;
    /**
     * Both come from the intent extras. A bundle that lacks a key yields null for it, while a
     * missing bundle yields empty strings.
     */
    public String renewAutoUrl;
    public String deviceSerial;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_recurrent_payment);

        context = this;
        loadingMessage = getResources().getString(R.string.loading3p);
        loadingDialog = new LoadingDialog(context, loadingMessage);
        nextButton = findViewById(R.id.bt_next);
        webView = findViewById(R.id.web_view);

        // Finishes with RESULT_OK whatever the page reported, so the caller continues just as
        // after a detected payment success.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Redirects start pages repeatedly, so the visibility check keeps show from being
                // called again on a dialog that is already up.
                if(!loadingDialog.isShowing())
                    loadingDialog.dialog.show();

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if(!loadingDialog.isShowing())
                    loadingDialog.dialog.show();

                // This call loads the URL, so true keeps the WebView from loading it a second time.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs after every page load; on a page without 'pageAppResult' the script fails
                // inside the page before calling processHTML, so the previous result is kept.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementById('pageAppResult').value);");

                // Give the JavaScript bridge time to deliver the page result.
                final Handler handler = new Handler();
                // Interface methods run on a WebView thread and the script runs asynchronously, so
                // this only sees a result that arrived within 300 ms; a late one is still seen on
                // a later page finish or back press.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        HTMLInfo data = resultBridge.result;

                        if( data != null ) {
                            // Both checks ignore case, so "Payment_Success" with "ok" also
                            // finishes with RESULT_OK; any other page or result leaves the screen
                            // open.
                            if(data.page.equalsIgnoreCase("payment_success")) {
                                if (data.result.equalsIgnoreCase("OK")) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }
                }, 300);

                if (!AppUtils.isEmpty(ApiEndpoints.email)) {
                    String escapedEmail = String.valueOf(ApiEndpoints.email).replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript:var emailvar =document.getElementById('email').value = '"+escapedEmail+"';");
                    // The prefilled email field is then disabled in the page so the user cannot
                    // change it.
                    webView.loadUrl("javascript:document.getElementById('email').disabled = true");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Cancelling refuses the page whose certificate failed; the dialog only informs the
            // user, and its single button just dismisses it. Only a null handler falls back to the
            // default handling.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {


                if (handler != null){
                    handler.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading dialog opened on page start or navigation closes only when progress
                // reaches 100.
                if( newProgress == 100 && loadingDialog.isShowing() ){
                    loadingDialog.dialog.dismiss();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Passing true also clears disk files, so each opening of this screen fetches the payment
        // pages fresh.
        webView.clearCache(true);
        resultBridge = new PaymentResultBridge( this, context );
        // The interface must be added before loadUrl, since it is injected on the next page load
        // and the first page's script needs window.HTMLOUT.
        webView.addJavascriptInterface(resultBridge, "HTMLOUT");

        Bundle bundle = getIntent().getExtras();
        if( bundle != null ) {
            deviceSerial = bundle.getString("device_serial");
            renewAutoUrl = bundle.getString("renew_auto_url");
        } else {
            deviceSerial = "";
            renewAutoUrl = "";
        }

        String serialB64 = AppUtils.base64Encode(deviceSerial);
        // The Base64 serial becomes the only query parameter; '?' is added unconditionally, so
        // renewAutoUrl is expected to carry no query of its own.
        String urlWithSerial = renewAutoUrl + "?serial=" + serialB64;
        webView.loadUrl(urlWithSerial);
    }


    @Override
    public void onBackPressed() {

        // A confirmed payment finishes with RESULT_OK and skips the warning; otherwise the
        // two-button warning decides.
        HTMLInfo data = resultBridge.result;

        if( data != null ) {
            if(data.page.equalsIgnoreCase("payment_success")) {
                if (data.result.equalsIgnoreCase("OK")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
            }
        }

        // Built on the first back press and reused afterwards, with its button labels set once.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog2Btn(
                    context,
                    context.getResources().getString(R.string.notice),
                    context.getResources().getString(R.string.webview_recurrentpay_backpressed_warning),
                    new AlertDialog2Btn.AlertDialog2BtnListener() {

                        @Override
                        public void onAccept() {
                            // Finishing without setResult gives the caller RESULT_CANCELED.
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // The cancel button, labelled "back", steps the WebView one page back
                            // instead of leaving.
                            webView.goBack();
                        }
                    });

            confirmDialog.cancelButton.setText(context.getResources().getString(R.string.back));
            confirmDialog.acceptButton.setText(context.getResources().getString(R.string.go_out));
        }

        // Repeated back presses do not show the dialog again while it is already visible.
        if (!confirmDialog.isShowing()) confirmDialog.dialog.show();
    }

    /**
     * A static nested class, so it keeps no reference to the activity; both constructor arguments
     * are ignored.
     */
    public static class PaymentResultBridge {
        public HTMLInfo result;
        public PaymentResultBridge(RecurrentPayWV container, Context ctx) { }

        /**
         * Only methods with this annotation can be called from page JavaScript; each call replaces
         * the result with a new HTMLInfo parsed from the string.
         */
        @JavascriptInterface
        public void processHTML(String html) {
            result = new HTMLInfo(html);
        }
    }
}
