/*
 * Hosts a WebView that loads the dealers page, with JavaScript and DOM storage switched on so the
 * page can run its scripts and keep local data. The page address can be overridden through the
 * dealers.example system property. getRootView and isNetworkAvailable are public so that
 * DealersWebViewClient, which is given this activity, can call them.
 */
package com.zallatra.centinel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.DealersWebViewClient;

/**
 * Shows the dealers page. DealersWebViewClient keeps its links in this WebView and reports load
 * errors and a lost connection in Snackbars on getRootView().
 */
@SuppressLint("SetJavaScriptEnabled")
public class DealersActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealers);

        webView = findViewById(R.id.wv_dealers);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DealersWebViewClient(this));
        webView.loadUrl(System.getProperty("dealers.example", "https://vendor.example/product/dealers"));
    }

    public View getRootView() {
        // android.R.id.content is the activity's content frame, so Snackbars attach to the visible
        // layout.
        return findViewById(android.R.id.content);
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network, or when the active one is not connected
        // yet.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
