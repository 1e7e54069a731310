/*
 * Displays a help page in a WebView, and two URLs get special handling. The contact URL adds a
 * floating button that opens the phone dialer, then loads as usual. The subscription template
 * first shows a vehicle picker and loads only after onActivityResult puts the chosen device's
 * encoded serial into it. Loading checks connectivity, resets settings, cache, WebView databases
 * and cookies, and hands progress to HelpChromeClient; offline, a notice dialog appears instead.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.alerts.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;

@SuppressLint("SetJavaScriptEnabled")
public class HelpFragment extends BaseFragment {

    public Activity hostActivity;
    public Device device;
    public WebView webView;
    /**
     * Default page, used when onCreateView finds no arguments.
     */
    public String url = "https://www.vendor.example/product/faq";
    public View emptyServicesView;

    /**
     * The URL travels in the arguments bundle, which the framework keeps across fragment
     * recreation; onCreateView reads it back.
     */
    public static HelpFragment newInstance(String url) {
        Bundle args = new Bundle();
        HelpFragment fragment = new HelpFragment();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static access to the connectivity check for code that holds only the fragment.
     */
    public static boolean hasConnection(HelpFragment fragment) {
        return fragment.isNetworkAvailable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in this page's own view: while one help page replaces another, the leaving
        // page's views are still in the activity.
        webView = (WebView) view.findViewById(R.id.wv_help);
        String webUrl = this.url;
        // The value matches neither case below, so any other URL skips the switch and loads
        // directly.
        char c = '\uffff';
        if (webUrl.equals("https://vendor.example/product/#contact")) {
            c = 0;
        } else if (webUrl.equals("https://vendor.example/product/service_auto/Subscribe?serial=%s")) {
            c = 1;
        }
        // Case 0 adds the dial button and still loads the page after break. Case 1 returns without
        // loading, because its URL still holds the %s placeholder until a device is chosen.
        switch (c) {
            case 0:
                FloatingActionButton fabCallPhone = (FloatingActionButton) view.findViewById(R.id.fab_call_phone);
                fabCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dialer = new Intent(Intent.ACTION_DIAL);
                        dialer.setData(Uri.parse("tel:+34000000000"));
                        HelpFragment.this.startActivity(dialer);
                    }
                });
                fabCallPhone.show();
                break;
            case 1:
                // The picker row and empty view are shown and the web view hidden, so the screen
                // waits for a device choice.
                RelativeLayout rlVehicle = (RelativeLayout) this.hostActivity.findViewById(R.id.rl_select_vehicle);
                this.emptyServicesView = this.hostActivity.findViewById(R.id.empty_services);
                this.emptyServicesView.setVisibility(View.VISIBLE);
                rlVehicle.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                rlVehicle.setOnClickListener(new DeviceSelectClickListener(this));
                return;
        }
        loadWebPage();

    }

    /**
     * Needs webView and hostActivity set, so it runs only from onViewCreated onward.
     * onActivityResult calls it again with the device URL.
     */
    public final void loadWebPage() {
        if (isNetworkAvailable()) {
            showLoading();
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setDisplayZoomControls(false);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setAllowFileAccess(true);
            // Sends a fixed browser user agent instead of WebView's default one.
            this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Android 6; Mobile; rv:41.0) Gecko/41.0 Firefox/41.0");
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // WebView takes this as a percentage, so with the wide viewport the page opens zoomed
            // out as far as it allows.
            this.webView.setInitialScale(1);
            this.webView.getSettings().setBuiltInZoomControls(true);
            // Each load clears the cache, the WebView database files and all cookies, so every
            // page starts without stored state.
            this.webView.clearCache(true);
            this.hostActivity.getBaseContext().deleteDatabase("webview.db");
            this.hostActivity.getBaseContext().deleteDatabase("webviewCache.db");
            CookieSyncManager.createInstance(this.hostActivity);
            CookieManager.getInstance().removeAllCookie();
            // showLoading above is paired with the hideLoading that HelpChromeClient calls at
            // progress 100.
            this.webView.setWebChromeClient(new HelpChromeClient(this));
            this.webView.setWebViewClient(new SafeWebViewClient(this));
            this.webView.loadUrl(this.url);
            return;
        }
        showNoConnectionDialog();
    }

    /**
     * Checks only the active network: no active network (null) or one not connected returns false.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code handled here.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            try {
                // With no device chosen, the result is ignored and the page stays unloaded.
                if (this.device != null) {
                    this.url = "https://vendor.example/product/service_auto/Subscribe?serial=%s";
                    String serialB64 = AppUtils.base64Encode(this.device.serial);
                    // The encoded serial fills the template's %s, so the page opens for that
                    // device.
                    this.url = String.format(this.url, serialB64);
                    loadWebPage();
                    // Hides the placeholder that the subscription branch of onViewCreated showed.
                    this.emptyServicesView.setVisibility(View.GONE);
                    showDeviceInfo(this.device);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Fills the vehicle header and skips fields that are null or the literal text "null". The name
     * prefers brand plus model, e.g. brand "X" and model "Y" give "X Y". It falls back to
     * device.name when either part is missing or empty.
     */
    public final void showDeviceInfo(Device device) {
        AppCompatTextView serial = (AppCompatTextView) this.hostActivity.findViewById(R.id.tv_serial);
        AppCompatTextView name = (AppCompatTextView) this.hostActivity.findViewById(R.id.tv_car_name);
        AppCompatTextView plate = (AppCompatTextView) this.hostActivity.findViewById(R.id.tv_plate);
        if (!(device.serial == null || device.serial.equals("null"))) {
            serial.setText(device.serial);
        }
        if (!(device.brand == null || device.brand.equals("null") || device.model == null || device.model.equals("null") || device.model.equals("") || device.brand.equals(""))) {
            name.setText(device.brand + " " + device.model);
        } else if (!(device.name == null || device.name.equals("null"))) {
            name.setText(device.name);
        }
        if (!(device.plate == null || device.plate.equals("null"))) {
            plate.setText(device.plate);
        }
        // The "no device selected" hint is hidden once a device is shown.
        this.hostActivity.findViewById(R.id.tv_selected_device).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set here, before onViewCreated and the other methods read hostActivity.
        this.hostActivity = getActivity();
        // With no arguments bundle, the default URL set on the field stays.
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
        }
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    /**
     * Shown by loadWebPage when offline. The neutral OK button goes to DismissDialogListener, and
     * the title and message are fixed Spanish text rather than resources.
     */
    public final void showNoConnectionDialog() {
        AlertDialog d = new AlertDialog.Builder(this.hostActivity).create();
        d.setTitle("Aviso");
        d.setMessage("No dispone de conexión a internet, por favor revise su conexión e intentelo de nuevo. ¡¡¡Gracias!!!");
        d.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DismissDialogListener(this));
        d.show();
    }
}
