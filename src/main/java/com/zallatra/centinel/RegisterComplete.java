/*
 * Shows the registration-complete screen; its accept button finishes with RESULT_OK, so the caller
 * can treat registration as done.
 */
package com.zallatra.centinel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterComplete extends AppCompatActivity {

    public Button acceptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_complete);

        acceptButton = (Button) findViewById(R.id.btn_accept);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
