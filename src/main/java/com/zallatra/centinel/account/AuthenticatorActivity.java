/*
 * Login screen for the app's account, with a password mode and a fingerprint mode. In password
 * mode, the user signs in with a name and password, and the login request goes to the API client
 * with a LoginCallback wrapping this activity. On API 23 and later, when a stored account exists
 * and fingerprints are enrolled, a fingerprint panel replaces the form and a keystore-backed AES
 * cipher is handed to the sensor. devicesCallback copies a fetched device list into both this
 * activity and the SessionManager singleton, selects the first device, saves the list, then
 * requests that device's status through a DeviceStatusCallback. An empty list or an error
 * re-enables the login button and hides the loading indicator.
 */
package com.zallatra.centinel.account;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.ui2.SessionManager;
import app.account.auth.BaseAuthActivity;
import app.account.auth.DeviceStatusCallback;
import app.account.auth.FingerprintAuthCallback;
import app.account.auth.LoginCallback;
import app.db.DeviceStatusDatabase;

import com.zallatra.centinel.DealersActivity;
import com.zallatra.centinel.ManualActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.RegisterUserData;
import com.zallatra.centinel.ResetPassword;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;

import app.alerts.AppUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AuthenticatorActivity extends BaseAuthActivity {

    /**
     * context and self both point to this activity; they are set at the start of onCreate.
     */
    public Context context;
    public AuthenticatorActivity self;

    /**
     * The activity's own copy of the device list, filled by devicesCallback alongside
     * SessionManager's list.
     */
    public ArrayList<Device> devices;
    public AccountManager accountManager;
    public EditText userField;
    public EditText passField;

    public String username;
    public String password;

    public ApiClient apiClient = null;

    public String accountType;
    public String authType;

    public boolean loginPending = false;
    private Handler handler = new Handler();

    public Button loginButton = null;

    public Button resetPasswordButton = null;
    public Button registerButton;
    public Button manualButton = null;

    public DeviceStatusDatabase deviceStatusCache = null;

    /**
     * The fingerprint fields are assigned only on API 23 and later when a stored account exists;
     * otherwise onCreate returns before reaching them and they stay null.
     */
    public KeyguardManager keyguardManager;
    public FingerprintManager fingerprintManager;
    public Cipher cipher;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;

    public String storedAccount;
    public String storedPassword;

    /**
     * Wraps the encrypt-mode cipher and is passed to FingerprintManager.authenticate, tying the
     * scan to this keystore key.
     */
    public FingerprintManager.CryptoObject cryptoObject;

    /**
     * NewApi is suppressed because the fingerprint and keystore calls below are guarded by
     * explicit SDK_INT checks instead.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        this.context = this;
        this.self = this;

        this.devices = new ArrayList<>();

        // Opens the local device-status database under the name "deviceStatus" at version 1.
        if(this.deviceStatusCache == null)
            this.deviceStatusCache = new DeviceStatusDatabase(this.self, "deviceStatus", null, 1);

        this.accountManager = AccountManager.get(this);
        Bundle bundle = getIntent().getExtras();
        // Account and auth types come from the launching intent when present; the checks below
        // fill in defaults when either is missing or empty.
        if (bundle != null) {
            this.accountType = bundle.getString("ACCOUNT_TYPE");
            this.authType = bundle.getString("AUTH_TYPE");
            bundle.getBoolean("IS_ADDING_NEW_ACCOUNT");
        }

        if(TextUtils.isEmpty(authType)){
            authType = "CarCentinel Personal";
        }
        if(TextUtils.isEmpty(accountType)){
            accountType = "com.zallatra.centinel.account.personal";
        }


        this.setContentView(R.layout.login_v2);

        this.userField = (EditText) findViewById(R.id.user);
        this.passField = (EditText) findViewById(R.id.pass);

        // getActionBar is the platform action bar; it is hidden only when the theme provides one.
        if(getActionBar() != null)
            getActionBar().hide();

        this.loginButton = (Button) findViewById(R.id.login);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = userField.getText().toString();
                password = passField.getText().toString();

                boolean hasError = false;

                // Only emptiness is checked here; any non-empty pair is sent to the server.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
                    hasError = true;

                if(hasError) {
                    AppUtils.showMessage(context, getResources().getString(R.string.error), getResources().getString(R.string.wrong_user_pass));
                    return;
                }

                // Animation and dialog failures are caught and printed, so they cannot stop the
                // login request below from being sent.
                try {
                    rippleBackground.startRippleAnimation();
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginPending = false;
                // The button stays disabled until a reply arrives, so a second tap cannot send a
                // duplicate login. devicesCallback re-enables it on an empty list or an error.
                loginButton.setEnabled(false);
                // The third argument is passed as true; the LoginCallback holding this activity
                // handles the reply.
                apiClient.login(username, password, true, new LoginCallback(AuthenticatorActivity.this));
            }
        });

        this.resetPasswordButton = (Button) findViewById(R.id.reset_password);
        this.resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPassword(AuthenticatorActivity.this);
            }
        });

        this.registerButton = (Button) findViewById(R.id.register);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), RegisterUserData.class);
                in.putExtra("mode", 0);
                startActivity(in);
            }
        });

        this.manualButton = (Button) findViewById(R.id.bt_manual);
        this.manualButton.setOnClickListener(view -> {
            Intent in = new Intent(getApplicationContext(), ManualActivity.class);
            startActivity(in);
        });

        this.findViewById(R.id.bt_dealers).setOnClickListener(view->{
            Intent in = new Intent(getApplicationContext(), DealersActivity.class);
            startActivity(in);
        });

        // Created after the listeners are attached. Clicks cannot arrive before onCreate returns,
        // so the login handler always sees this set.
        this.apiClient = new ApiClient(this);

        // With no stored account, the screen stays in password mode and neither the prefill nor
        // the fingerprint setup runs.
        if(SessionManager.getInstance().hasNoAccount(this))
            return;

        // FingerprintManager and KeyGenParameterSpec need API 23, so older devices stop here with
        // the password form.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // Prefills the user field from the "mail_login" preference, or with an empty string when
        // it is unset.
        userField.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("mail_login", ""));

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        // Fingerprint mode is entered only when a sensor exists and at least one fingerprint is
        // enrolled.
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints())
            return;

        // Switches the layout to the fingerprint panel before the key and cipher are prepared.
        updateLoginLayout(true);

        if (Build.VERSION.SDK_INT < 23 || !fingerprintManager.isHardwareDetected()) return;

        String errorMsg = null;
        boolean cipherInited = false;

        // The checks run in order, and the first failure picks the toast shown at the end:
        // enrolled fingerprints, then a secure lock screen, then the USE_FINGERPRINT permission.
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            errorMsg = "Registre al menos una huella digital en Configuración";
        } else if (!keyguardManager.isKeyguardSecure()) {
            errorMsg = "La seguridad de la pantalla de bloqueo no está habilitada en Configuración";
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            errorMsg = "El permiso de autenticación de huellas digitales no está habilitado";
        } else if (fingerprintManager.hasEnrolledFingerprints()) {
            // Keystore key and cipher backing the fingerprint crypto object
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get KeyGenerator instance", e);
            }
            try {
                keyStore.load(null);
                // Generates an AES key under the alias "KEY_TC_FINGERPRINT" for CBC mode with
                // PKCS7 padding, usable only after user authentication.
                keyGenerator.init(new KeyGenParameterSpec.Builder("KEY_TC_FINGERPRINT",KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                throw new RuntimeException(exc);
            }
            try {
                // The transformation resolves to AES/CBC/PKCS7Padding, matching the key's block
                // mode and padding so that init accepts the key.
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get Cipher", e);
            }
            try {
                keyStore.load(null);
                // The key is read back from the reloaded store with a null password, since
                // AndroidKeyStore entries take none.
                SecretKey key = (SecretKey) keyStore.getKey("KEY_TC_FINGERPRINT", null);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                cipherInited = true;
            } catch (InvalidKeyException e) {
                cipherInited = false;
            } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException exc) {
                throw new RuntimeException("Failed to init Cipher", exc);
            }
            if (cipherInited) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintAuthCallback fpAuthCallback = new FingerprintAuthCallback(this);
                // The cancellation signal is stored on the callback object, so whatever holds that
                // callback can cancel this scan.
                fpAuthCallback.cancellationSignal = new CancellationSignal();
                // The permission is checked again right before authenticate; if it is missing,
                // onCreate returns without starting the scan.
                if (ContextCompat.checkSelfPermission(fpAuthCallback.activity, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Flags 0 and a null handler mean the sensor's callbacks are delivered on the main
                // looper.
                fingerprintManager.authenticate(cryptoObject, fpAuthCallback.cancellationSignal, 0, fpAuthCallback, null);
            }
            // Returning here means the toast below appears only for the error branches.
            return;
        } else {
            errorMsg = "Registre al menos una huella digital en Configuración";
        }

        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();

    }

    /**
     * Static wrapper used by the text link to return to the password form.
     */
    public static void setFingerprintMode(AuthenticatorActivity activity, boolean mode){
        activity.updateLoginLayout(mode);
    }

    public static void openResetPassword(final AuthenticatorActivity activity){
        Intent i = new Intent(activity, ResetPassword.class);
        activity.startActivity(i);
    }

    /**
     * Toggles between the fingerprint panel and the password form with its four buttons. It relies
     * on the button fields found in onCreate, so it must only be called after that lookup.
     */
    public final void updateLoginLayout(boolean fingerPrintMode) {

        if (fingerPrintMode) {
            findViewById(R.id.ll_login_finger_print).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayout).setVisibility(View.GONE);

            loginButton.setVisibility(View.GONE);
            resetPasswordButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            manualButton.setVisibility(View.GONE);

            // In fingerprint mode, the text link switches back to the password form; each call
            // into this branch sets a new listener, replacing the previous one.
            TextView alterTextView = (TextView) findViewById(R.id.tv_text_login);
            alterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFingerprintMode(AuthenticatorActivity.this, false);
                }
            });

        }
        else {

            findViewById(R.id.ll_login_finger_print).setVisibility(View.GONE);
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);

            loginButton.setVisibility(View.VISIBLE);
            resetPasswordButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            manualButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the login screen
        // cannot be closed to reveal the activity beneath it.
        moveTaskToBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Expects the response to be a List<Device>; any other type fails the cast.
     */
    public ApiClient.Callback<List<Device>> devicesCallback = new ApiClient.Callback() {
        @Override
        public void onResponse(Object response) {
            List<Device> devices = (List<Device>) response;

            // Both lists are cleared and refilled, so they replace their previous contents rather
            // than appending.
            AuthenticatorActivity.this.devices.clear();
            AuthenticatorActivity.this.devices.addAll(devices);

            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.devices.clear();
            sessionManager.devices.addAll(devices);

            // The first device becomes the selected one. For example, with three devices, index 0
            // is selected and the list is saved before that device's status is requested.
            if(devices != null && devices.size() > 0) {
                int i = devices.size();
                Device tempDevice = devices.get(0);
                String aux = tempDevice.name.toString();
                sessionManager.selectedDevice = tempDevice;

                sessionManager.saveDevices(context);
                getDeviceStatus();

            }
            else {
                // Zero devices is treated as an error. A message is shown, and the login button
                // and loading indicator are reset so the user can try again.
                AuthenticatorActivity.this.showMessage(
                        R.string.error,
                        R.string.error_get_devices_login_2
                );
                AuthenticatorActivity.this.loginButton.setEnabled(true);
                AuthenticatorActivity.this.dismissLoading();
            }
        }

        @Override
        public void onError(String error) {
            // A failed fetch resets the screen the same way an empty list does, but with a
            // different message.
            AuthenticatorActivity.this.showMessage(
                    R.string.error,
                    R.string.error_get_devices_login
            );

            AuthenticatorActivity.this.loginButton.setEnabled(true);
            AuthenticatorActivity.this.dismissLoading();
        }
    };

    /**
     * Requests status only for the selected device and returns quietly when none is selected. The
     * reply goes to a DeviceStatusCallback holding this activity.
     */
    private void getDeviceStatus(){
        final Device selectedDevice = SessionManager.getInstance().getSelectedDevice();
        if(selectedDevice == null) return;
        apiClient.getDeviceStatus(selectedDevice.deviceId, new DeviceStatusCallback(this));
    }

}
