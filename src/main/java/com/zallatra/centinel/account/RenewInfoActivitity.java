/*
 * Renewal notice for a device, built entirely from intent extras. It offers one button that opens
 * a renewal URL in another app and one that skips. The screen closes at once when there are no
 * extras or no URL. It also closes when the device is neither expired nor has a positive day
 * count. The serial and name rows are shown only when those extras are present.
 */
package com.zallatra.centinel.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallatra.centinel.R;

import androidx.appcompat.app.AppCompatActivity;

public class RenewInfoActivitity extends AppCompatActivity {

    @Override
    @SuppressLint("StringFormatMatches")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.renew_info);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {

            String renewUrl = extras.getString("renewUrl");
            boolean expired = extras.getBoolean("expired");
            // Defaults to -1 when the extra is absent, which counts as no remaining days in the
            // check below.
            Integer remainingDays = extras.getInt("remainingDays", -1);
            String serial = extras.getString("serial");
            String name = extras.getString("name");

            if(renewUrl == null) {
                finish();
                return;
            }

            // For example, expired false with 5 days shows the remaining-days title with 5, while
            // expired false with 0 days or a missing count closes the screen.
            if(!expired && remainingDays <= 0){
                finish();
                return;
            }

            String title = expired ? getResources().getString(R.string.renew_info_title_expired) : String.format(getResources().getString(R.string.renew_info_title_remain), remainingDays);

            ((TextView)findViewById(R.id.title)).setText(title);
            ((TextView)findViewById(R.id.message)).setText(getResources().getString(R.string.renew_info_message));

            View v;

            // The serial and name rows are filled from their format strings, or hidden when the
            // matching extra is missing.
            v = findViewById(R.id.serial);
            if(serial != null){
                ((TextView)v).setText(String.format(getResources().getString(R.string.renew_info_serial), serial));
            }
            else{
                v.setVisibility(View.GONE);
            }

            v = findViewById(R.id.name);
            if(name != null){
                ((TextView)v).setText(String.format(getResources().getString(R.string.renew_info_name), name));
            }
            else{
                v.setVisibility(View.GONE);
            }

            // renewUrl is effectively final, so the click handler can capture it.
            findViewById(R.id.btn_renew).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRenewUrl(RenewInfoActivitity.this, renewUrl);
                }
            });

            findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
        else{
            finish();
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent so the system picks an app to show it, then
     * finishes so that returning does not show this notice again.
     */
    public static void openRenewUrl(RenewInfoActivitity activitity, String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activitity.startActivity(i);
        activitity.finish();
    }
}
