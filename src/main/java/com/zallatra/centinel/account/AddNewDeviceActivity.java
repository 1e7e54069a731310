/*
 * Form for registering a new device. It reads serial, brand, model and year, and validates them
 * locally. When all of them pass, it asks the session's API client to check the serial. Each
 * failed check shows a toast and returns, so only the first failing field is reported. A network
 * error shows a connection toast and removes any fragment tagged "dialog", and the action bar's
 * home arrow behaves like Back.
 */
package com.zallatra.centinel.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.regex.Pattern;

public class AddNewDeviceActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar is used without a null check, so the activity's theme has to supply
        // an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_logo);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.carcentinel_ic_ab_back_holo_light);

        setContentView(R.layout.add_new_device);

        findViewById(R.id.btn_add_new_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other fields, the serial is not trimmed, so leading or trailing
                // spaces make the pattern match fail.
                String serial   = ((EditText)findViewById(R.id.serial)).getText().toString();
                String brand    = ((EditText)findViewById(R.id.brand)).getText().toString().trim();
                String model    = ((EditText)findViewById(R.id.model)).getText().toString().trim();
                String year     = ((EditText)findViewById(R.id.year)).getText().toString().trim();

                // Requires five groups of four uppercase letters or digits, with each of the first
                // four groups followed by one of the listed dash characters. For example,
                // ABCD-1234-EFGH-5678-IJKL matches, while lowercase letters or a three-character
                // group do not.
                Pattern serialPattern = Pattern.compile("([A-Z0-9]{4}(-|\u2010|\u2011|\u2012|\u2013|\u2014|\u2015|\u207b|\u208b|\u2212|\u058a)){4}[A-Z0-9]{4}");  // grupos de 4 A-Z0-9 separados por - o similares

                if(TextUtils.isEmpty(serial) || !serialPattern.matcher(serial).matches()){
                    Toast.makeText(AddNewDeviceActivity.this, R.string.wizard_step_2_field_1_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed brand must be 2 to 16 characters: "VW" passes, "V" fails.
                if(brand.length() < 2 || brand.length() > 16){
                    Toast.makeText(AddNewDeviceActivity.this, R.string.wizard_step_2_field_2_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The model needs 1 to 16 characters after trimming.
                if(model.length() < 1 || model.length() > 16){
                    Toast.makeText(AddNewDeviceActivity.this, R.string.wizard_step_2_field_3_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is tested, and it must be exactly four characters: 2019 passes,
                // 19 fails.
                if(year.length() < 4 || year.length() > 4){
                    Toast.makeText(AddNewDeviceActivity.this, R.string.wizard_step_2_field_4_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgress(AddNewDeviceActivity.this);

                // The serial is sent as typed, including whichever dash character separates its
                // groups.
                SessionManager.getInstance().apiClient.checkDeviceSerial(serial, new ApiClient.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        ApiClient.Response r = (ApiClient.Response) response;
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(AddNewDeviceActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        dismissDialog(AddNewDeviceActivity.this);
                    }
                });

            }
        });

    }

    public static void showProgress(final AddNewDeviceActivity activity) {

    }

    /**
     * Removes the fragment tagged "dialog" if present. commitAllowingStateLoss lets this run from
     * the asynchronous error callback even after the activity has saved its state.
     */
    public static void dismissDialog(final AddNewDeviceActivity activity){
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if(fragment != null) {
            DialogFragment df = (DialogFragment) fragment;
            FragmentManager fm = activity.getSupportFragmentManager();


            if (fm == null) {
                throw null;
            }

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(df);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow is handled as Back, so it returns to the previous screen rather than to
            // a fixed parent.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
