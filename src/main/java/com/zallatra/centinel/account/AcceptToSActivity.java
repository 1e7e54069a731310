/*
 * Shows terms-of-service text passed in the launching intent and lets the user accept or cancel.
 * Accepting sends the version read from the same extras to the session's API client, together with
 * an AcceptToSCallback built around this activity. Cancelling finishes the screen, and so does
 * launching without extras. dismissDialog removes any fragment tagged "dialog" from this activity.
 */
package com.zallatra.centinel.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui2.SessionManager;
import app.account.auth.AcceptToSCallback;

import com.zallatra.centinel.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AcceptToSActivity extends AppCompatActivity {

    /**
     * Set from the "tosVersion" extra; Bundle.getInt gives 0 when that key is missing.
     */
    public int tosVersion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_tos);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            tosVersion = extras.getInt("tosVersion");
            String tosContent = extras.getString("tosContent");

            TextView tosText = (TextView) findViewById(R.id.tos);
            // The content is parsed as HTML, so its markup is rendered rather than shown as
            // literal text.
            tosText.setText(Html.fromHtml(tosContent));

            findViewById(R.id.agree_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptTos(AcceptToSActivity.this);
                }
            });

            findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
        else{
            // Without extras there is nothing to show or accept, so the screen closes at once.
            finish();
        }
    }

    public static void acceptTos(final AcceptToSActivity activity){
        SessionManager.getInstance().apiClient.acceptToS(activity.tosVersion, new AcceptToSCallback(activity));
    }

    /**
     * Looks up the fragment tagged "dialog" and, if one exists, removes it with
     * commitAllowingStateLoss, so the removal does not throw when it runs after the activity has
     * saved its state.
     */
    public static void dismissDialog(final AcceptToSActivity activity){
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
}
