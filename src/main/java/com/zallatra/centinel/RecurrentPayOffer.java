/*
 * Offers to set up automatic renewal payment for a device, using the serial, URL, expiry time and
 * two flags passed as intent extras. onCreate turns the expiry time into whole days left, shows
 * that count, and sets up the configure and skip buttons from the flags. Configure opens
 * RecurrentPayWV for a result with request code 11. onActivityResult then either marks the button
 * configured and closes with a success result, or asks the server for the current auto-pay state
 * through AutoPayCallback. markConfigured is the shared step that disables the button once
 * auto-pay is in place.
 */
package com.zallatra.centinel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui2.AutoPayCallback;
import app.ui2.RecurrentPayCallback;
import app.ui2.SessionManager;
import app.dialog.AlertDialog1Btn;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.api.Device;

import androidx.appcompat.app.AppCompatActivity;
import app.alerts.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecurrentPayOffer extends AppCompatActivity {

    public Context context;
    public Button configureButton;
    public String deviceSerial;
    public String renewAutoUrl;
    public String renewAutoExpTime;
    public String renewAutoAutoPay;
    public String renewAutoCanSkip;
    public CheckBox doNotShowCheckBox;
    public TextView checkboxText;
    public AlertDialog1Btn dialog;
    public Button skipButton;
    /**
     * Whole days from today to the expiry date, never negative. It stays 0 when the expiry cannot
     * be parsed or no extras were passed.
     */
    public long daysUntilExpiry;
    public LoadingDialog processingDialog;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code the configure button passes to startActivityForResult.
            case 11:
                // -1 is Activity.RESULT_OK, and the same value is passed on to this screen's
                // caller.
                if (resultCode == -1) {
                    markConfigured();
                    setResult(-1);
                    finish();

                } else {
                    // query the server for the auto pay state
                    Context ctx = this.context;
                    // This local dialog, not the processingDialog field, is handed to
                    // AutoPayCallback together with the activity.
                    LoadingDialog processingDialog = new LoadingDialog(ctx, ctx.getString(R.string.closing_session));
                    processingDialog.dialog.show();
                    SessionManager.getInstance().apiClient.getRenewAutoPayInfoBySerial(this.deviceSerial, new AutoPayCallback(this, processingDialog));
                }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recurrent_pay_offer);

        // get extras
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing key gives null here. The flag checks at the end of onCreate treat null
            // like any value other than the one they test for.
            this.deviceSerial = b.getString("device_serial");
            this.renewAutoUrl = b.getString("renew_auto_url");
            this.renewAutoExpTime = b.getString("renew_auto_exp_time");
            this.renewAutoAutoPay = b.getString("renew_auto_auto_pay");
            this.renewAutoCanSkip = b.getString("renew_auto_can_skip");
            try {
                // compute days to expire
                Date d = AppUtils.parseDate(this.renewAutoExpTime);
                // Both dates are formatted to day precision and parsed back, which drops the time
                // of day, so the difference counts calendar days. For example, an expiry at 09:00
                // on the 10th with now at 22:00 on the 8th gives 172,800,000 ms, which is 2 days.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String expirationDate = sdf.format(d);
                String now = sdf.format(Calendar.getInstance().getTime());
                long diff = sdf.parse(expirationDate).getTime() - sdf.parse(now).getTime();
                // 1000*60*60*24 = 86,400,000 ms per day. This fits in an int. Rounded, as a span
                // across a daylight-saving change is an hour off a whole number of days.
                this.daysUntilExpiry =  Math.round(diff / (1000*60*60*24.0));
                // An expiry date already past shows as 0 days rather than a negative count.
                if (daysUntilExpiry < 0) daysUntilExpiry = 0;
            } catch (ParseException e) {
                // On a parse failure daysUntilExpiry keeps its default of 0.
                this.renewAutoExpTime = "?";
            }
        } else { // default values
            // With these defaults, skip is visible and configure is enabled.
            this.deviceSerial = "";
            this.renewAutoUrl = "";
            this.renewAutoExpTime = "?";
            this.renewAutoAutoPay = "0";
            this.renewAutoCanSkip = "1";
        }

        context = this;
        TextView textKm = findViewById(R.id.tv_new_in_cc);
        TextView textMi = findViewById(R.id.tv_text1);
        TextView textDaysLeft = findViewById(R.id.tv_text2);
        // Shows the day count worked out above, or 0 when the expiry could not be read.
        textDaysLeft.setText(String.format(getResources().getString(R.string.renew_info_title_remain), daysUntilExpiry));
        this.configureButton = findViewById(R.id.btn_configure);
        this.skipButton = findViewById(R.id.btn_skip);
        this.doNotShowCheckBox = findViewById(R.id.checbox);
        this.checkboxText = findViewById(R.id.checkbox_text);
        checkboxText.setText(context.getResources().getString(R.string.do_not_show_more));

        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RecurrentPayWV.class);
                intent.putExtra("device_serial", deviceSerial);
                intent.putExtra("renew_auto_url", renewAutoUrl);
                // The result comes back to onActivityResult under request code 11.
                startActivityForResult(intent, 11);
            }
        });

        // The box and its label are hidden, so unless it is checked from code, skip takes the
        // finish branch.
        doNotShowCheckBox.setVisibility(View.GONE);
        checkboxText.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checked, the selected device's id is sent with sendServerAutoPayNotRemember
                // and RecurrentPayCallback gets the reply. The processing dialog is kept in the
                // field.
                if (doNotShowCheckBox.isChecked()) {
                    processingDialog = new LoadingDialog(context, context.getResources().getString(R.string.processing3p));
                    processingDialog.dialog.show();
                    Device device = SessionManager.getInstance().getSelectedDevice();
                    SessionManager.getInstance().apiClient.sendServerAutoPayNotRemember(device.deviceId, new RecurrentPayCallback(RecurrentPayOffer.this));
                } else {
                    finish();
                }
            }
        });

        // Only a can-skip value of "0" hides skip; null or any other value shows it.
        if (this.renewAutoCanSkip != null && this.renewAutoCanSkip.equalsIgnoreCase("0")) skipButton.setVisibility(View.GONE); else skipButton.setVisibility(View.VISIBLE);
        // Only an auto-pay value of "1" shows the screen as already configured. Otherwise
        // configure stays enabled with its normal label.
        if (this.renewAutoAutoPay != null && this.renewAutoAutoPay.equalsIgnoreCase("1")) markConfigured(); else {
            configureButton.setEnabled(true);
            configureButton.setText(context.getResources().getString(R.string.configure));
        }
    }

    /**
     * Called at start when auto-pay is already on, and after the payment page returns success.
     * Once disabled, the button can no longer open the payment page.
     */
    public final void markConfigured() {
        configureButton.setEnabled(false);
        configureButton.setText(context.getResources().getString(R.string.already_configured));
    }
}
