/*
 * Shows the terms of service held in ApiEndpoints.tos and, on accept, sends the account
 * registration built from the static ApiEndpoints fields. Accepting disables all three buttons,
 * shows a loading dialog and passes the reply to RegisterTosCallback. Either back button finishes
 * without a result, so the caller sees RESULT_CANCELED.
 */
package com.zallatra.centinel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.RegisterTosCallback;
import app.ui2.SessionManager;
import app.alerts.ApiEndpoints;
import app.dialog.LoadingDialog;

import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegisterTOS extends AppCompatActivity {

  public TextView tosText;
  public Button acceptButton;
  public Button backTextButton;
  public ImageButton backArrowButton;
  public ApiClient apiClient = null;
  public Context context;
  public LoadingDialog loadingDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.register_tos);

    tosText = (TextView) findViewById(R.id.tos);
    acceptButton = (Button) findViewById(R.id.btn_accept);
    backTextButton = (Button) findViewById(R.id.btn_back_text);
    backArrowButton = (ImageButton) findViewById(R.id.btn_back_arrow);
    if (apiClient == null) apiClient = SessionManager.getInstance().apiClient;

    ToS tosInfo = ApiEndpoints.tos;
    // ApiEndpoints.tos is null when the screen is restored in a new process: no text is shown,
    // and accept then sends no version parameter.
    if (tosInfo != null) tosText.setText(Html.fromHtml(tosInfo.html));

    backTextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    backArrowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // All buttons are disabled before the request so a second tap cannot send a duplicate
        // registration.
        acceptButton.setEnabled(false);
        backArrowButton.setEnabled(false);
        backTextButton.setEnabled(false);

        // A fresh loading dialog is built on each accept tap.
        loadingDialog = new LoadingDialog(context, context.getString(R.string.verifying_information));
        loadingDialog.dialog.show();

        Map<String, String> params = new HashMap<>();

        // Only the device locale's language code is sent, for example "es" for a Spanish locale.
        String lang = Locale.getDefault().getLanguage();
        params.put("login", ApiEndpoints.email);
        params.put("pass", ApiEndpoints.password);
        // The same stored password fills both pass and pass2.
        params.put("pass2", ApiEndpoints.password);
        params.put("serial", ApiEndpoints.serial);
        params.put("brand", ApiEndpoints.brand);
        params.put("model", ApiEndpoints.model);
        params.put("year", ApiEndpoints.year);
        // The name is rebuilt from brand and model rather than read from ApiEndpoints.name, so
        // brand A and model B give "A B".
        params.put("name", ApiEndpoints.brand + " " + ApiEndpoints.model);
        params.put("phoneNumber", ApiEndpoints.phoneNumber);
        params.put("plate", ApiEndpoints.plate);
        params.put("lang", lang);

        ToS tosInfo = ApiEndpoints.tos;
        // The terms version is sent only when terms were loaded, matching the text shown in
        // onCreate.
        if(tosInfo != null) {
          params.put("tos", Integer.toString(tosInfo.version));
        }

        apiClient.registerAccount(params, new RegisterTosCallback(RegisterTOS.this));
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A RESULT_OK for request 1 is passed up as this screen's own RESULT_OK, which
    // RegisterDeviceData treats as registration done.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }
}
