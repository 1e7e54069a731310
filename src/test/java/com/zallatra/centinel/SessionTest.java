/*
 * Robolectric tests that drive MainPrincipal, the login screen, the guide and the app's account
 * authenticator against StandInServer, and check how a signed-in session is created, kept across
 * restarts, refreshed and ended. restart() mimics the process dying by clearing the SessionManager
 * singleton and MainPrincipal.currentDevice before a fresh MainPrincipal is built, so each restart
 * runs the cold-start path. The SystemAccounts shadow makes AccountManager fall back to the app's
 * AuthenticatorService when it holds no token, reaching it through authenticator(), which binds
 * the service the way the system would. KeyStoreProvider supplies an "AndroidKeyStore" whose keys
 * live in one static map, so fingerprint key creation can run on the JVM. Dialogs are located
 * through ShadowDialog, and views by a recursive search of the view tree.
 */
package com.zallatra.centinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.security.keystore.KeyGenParameterSpec;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.DeviceStatusDatabase;
import app.ui2.SessionManager;

import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.account.AuthenticatorService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;

import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import server.StandInServer;

/**
 * Every test in the class runs with SystemAccounts in place of Robolectric's own account manager
 * shadow, so a token lookup that misses the cache reaches the app's authenticator.
 */
@Config(shadows = SessionTest.SystemAccounts.class)
public class SessionTest extends AppTest {

    /**
     * accounts() filters by TYPE, so if it differs from the type the app registers its accounts
     * under, every account check sees an empty array; TOKEN_TYPE is the token type that
     * peekAuthToken and the authenticator calls are made with.
     */
    static final String TYPE = "com.zallatra.centinel.account.personal", TOKEN_TYPE = "CarCentinel Personal";

    /** A new process: the app's session singleton starts empty. */
    public void newProcess() {
        // Both static holders are cleared; if they kept their values, a restart would reuse the
        // in-memory session and never take the startup path that rebuilds it from the stored
        // account.
        SessionManager.instance = null;
        MainPrincipal.currentDevice = null;
    }

    /** Android ends the process and the launcher starts the app again. */
    MainPrincipal restart() {
        // Delayed work posted by the old activity gets a second of looper time, so it runs before
        // that activity is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The teardown follows the order the system uses: pause, then stop, then destroy.
        main.pause().stop().destroy();
        newProcess();
        // Intents queued by the old activity are discarded, so the next() checks after a restart
        // see only what the new activity starts.
        drain(main.get());
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        return main.get();
    }

    /** Forgets the screens started so far, so the next check sees only what follows. */
    static void drain(Activity any) {
        while (shadowOf(any).getNextStartedActivity() != null) ;
        while (shadowOf(any).getNextStartedActivityForResult() != null) ;
    }

    String carName() {
        return ((TextView) main.get().findViewById(R.id.car_name)).getText().toString();
    }

    /** The dialog shown last that is still up. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest dialog back to the oldest and skips any that were
        // dismissed; it returns null when none is up, which is why callers test dialog() != null
        // before they read its text.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    static String dialogText() {
        // All texts in the dialog are joined with "|"; callers use contains(), so one message is
        // matched wherever it sits. It fails when no dialog is showing.
        return String.join("|", texts(dialog().getWindow().getDecorView()));
    }

    Account[] accounts() {
        return AccountManager.get(app).getAccountsByType(TYPE);
    }

    /**
     * Depth-first, pre-order search: the view itself is checked before its children, and the first
     * match wins; null when nothing in the tree has the type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the side menu with the toolbar's button and taps the item. */
    static void menu(MainPrincipal main, int item) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the side menu opens from the toolbar's
        // navigation button, which is one of them.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        main.findViewById(item).performClick();
        waitFor("the menu choice", () -> true);
    }

    @Test
    public void startRoutesBySession() {
        signIn();
        // With a stored account, a cold start goes straight to home: no login or guide screen is
        // started.
        MainPrincipal again = restart();
        waitFor("home to show the vehicle", () -> carName().equals("Seat Leon"));
        assertNull(shadowOf(again).getNextStartedActivity());
        // The account's vehicles are gone from the server: the home reload empties the list.
        synchronized (StandInServer.class) {
            // Server state is changed only while holding the StandInServer class lock, the same
            // lock used for every server edit in these tests. The first account's device list is
            // replaced with an empty array.
            StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().add("devices", new JsonArray());
        }
        restart();
        waitFor("the device list to empty", () -> SessionManager.getInstance().devices.isEmpty());
        // The sync error dialog is checked only after a pause and resume, once the emptied list
        // has been loaded.
        main.pause().resume();
        assertTrue(dialogText().contains(app.getString(R.string.error_syncronize_vehicles)));
        // Accepting the error signs the user out: the account is removed and the login screen
        // follows.
        dialog().findViewById(R.id.accept).performClick();
        waitFor("the sign-out", () -> accounts().length == 0);
        next(main.get(), AuthenticatorActivity.class);
    }

    @Test
    public void guideShowsItsSlidesUntilDismissedForGood() {
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        // With no account, the first start opens the login screen and then the guide; next() is
        // called in that order.
        next(main.get(), AuthenticatorActivity.class);
        GuideActivity guide = next(main.get(), GuideActivity.class);
        ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
        // The first-run guide holds two slides.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains(app.getString(R.string.intro_title_cra_servics)));
        // button3 moves the pager on; the wait confirms it reached index 1, the last of the two
        // slides.
        guide.findViewById(android.R.id.button3).performClick();
        waitFor("the last slide", () -> pager.getCurrentItem() == 1);
        ((CheckBox) guide.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.cb_not_show)).performClick();
        // Screens started so far are dropped, so the check below sees only the MainPrincipal that
        // the guide starts as it closes.
        drain(main.get());
        guide.findViewById(android.R.id.button1).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainPrincipal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Ticking the box on the last slide stores "NOT_SHOW_INTRO_GUIDE" under "SHOW_GUIDE" when
        // the guide is closed.
        assertEquals("NOT_SHOW_INTRO_GUIDE", PreferenceManager.getDefaultSharedPreferences(app).getString("SHOW_GUIDE", ""));

        signIn();
        drain(main.get());
        menu(main.get(), R.id.tv_novelties);
        GuideActivity all = next(main.get(), GuideActivity.class);
        // Opened from the menu, the guide shows all seven slides and hides the "do not show again"
        // box.
        assertEquals(7, find(all.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        assertEquals(View.GONE, all.findViewById(R.id.cb_not_show).getVisibility());
        all.findViewById(android.R.id.button2).performClick();
        assertTrue(all.isFinishing());
        assertEquals(MainPrincipal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideSlideComesBackWhenThePhoneTurns() {
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        next(main.get(), AuthenticatorActivity.class);
        // The guide is built from the intent the main screen queued, as the system would start it.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // recreate() replays a configuration change such as a rotation; the first slide's title
        // must still be shown afterwards.
        guide.recreate();
        assertTrue(texts(guide.get().getWindow().getDecorView()).contains(app.getString(R.string.intro_title_cra_servics)));
    }

    @Test
    public void logInCreatesTheAccountAndShowsTheVehicle() {
        signIn();
        assertEquals(EMAIL, accounts()[0].name);
        String token = AccountManager.get(app).peekAuthToken(accounts()[0], TOKEN_TYPE);
        // The token that AccountManager holds for the new account is the same one sent to the
        // device list endpoint.
        assertEquals(token, StandInServer.lastRequest("/api/devices").params.get("auth_token"));
        assertEquals(2, SessionManager.getInstance().devices.size());
        // The first device's status is written to the local database: its ENABLE entry reads "ON".
        assertEquals("ON", new DeviceStatusDatabase(app, "deviceStatus", null, 1).getDeviceStatus(101).status.get("ENABLE").value);
        waitFor("home to show the vehicle", () -> carName().equals("Seat Leon"));
    }

    @Test
    public void logInRejectsWrongOrMissingCredentials() {
        // The guide is marked as dismissed, so the first screen started is the login screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SHOW_GUIDE", "NOT_SHOW_INTRO_GUIDE").commit();
        main = Robolectric.buildActivity(MainPrincipal.class).setup();
        AuthenticatorActivity login = next(main.get(), AuthenticatorActivity.class);
        ((EditText) login.findViewById(R.id.user)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.pass)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password reaches the server and is refused there.
        waitFor("the refusal", () -> dialog() != null && dialogText().contains(app.getString(R.string.wrong_user_pass)));
        dialog().dismiss();
        ((EditText) login.findViewById(R.id.pass)).setText("");
        int sent = StandInServer.requests.size();
        login.findViewById(R.id.login).performClick();
        assertTrue(dialogText().contains(app.getString(R.string.wrong_user_pass)));
        // An empty password is refused on the phone: the request count does not change, so nothing
        // was sent.
        assertEquals(sent, StandInServer.requests.size());
        assertEquals(0, accounts().length);
        assertFalse(login.isFinishing());
    }

    @Test
    public void fingerprintUnlocksHome() {
        signIn();
        menu(main.get(), R.id.tv_gral_devcs_vehcl);
        View fingerSwitch = main.get().findViewById(R.id.sw_fingerprint);
        // The switch is marked pressed before the click, as a finger on the screen would leave it.
        fingerSwitch.setPressed(true);
        fingerSwitch.performClick();
        // The phone: a sensor with an enrolled finger, a secure lock screen and its key store.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The provider is registered under the name "AndroidKeyStore", so key store and key
        // generator lookups made during the fingerprint setup resolve to the classes below; the
        // finally block removes it by that name.
        Security.addProvider(new KeyStoreProvider());
        try {
            restart();
            AuthenticatorActivity login = next(main.get(), AuthenticatorActivity.class);
            // After the restart the login screen offers the fingerprint section and fills in the
            // stored email.
            assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_finger_print).getVisibility());
            assertEquals(EMAIL, ((EditText) login.findViewById(R.id.user)).getText().toString());
            // The shadow reports a successful scan to the registered callback, which finishes the
            // login screen.
            sensor.authenticationSucceeds();
            assertTrue(login.isFinishing());
            // The login result is handed back to MainPrincipal, as the system would on return.
            returnResult(login, main);
            waitFor("home to show the vehicle", () -> carName().equals("Seat Leon"));
            drain(main.get());
            main.pause().resume();
            // A resume after the unlock starts no other screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    /** The phone's key store: AES keys kept by alias. */
    public static class KeyStoreProvider extends Provider {
        /**
         * Keys are stored by alias. The map is static because the JCA creates its own Generator
         * and Store instances, and both must see the same entries.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * The engine classes are registered by name and built by reflection, so they have to stay
         * public static with no-argument constructors.
         */
        KeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "test key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            String alias;

            @Override protected void engineInit(SecureRandom random) { }
            /**
             * The alias comes from the KeyGenParameterSpec; when the generator is set up by one of
             * the other engineInit methods it stays null, and the key is stored under a null key,
             * which HashMap accepts.
             */
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            @Override protected void engineInit(int size, SecureRandom random) { }

            @Override
            protected SecretKey engineGenerateKey() {
                // A 16-byte key is 128-bit AES; it is put in KEYS under the alias before it is
                // returned, so the Store can find it later.
                SecretKey key = new SecretKeySpec(new byte[16], "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Only key entries are kept: certificate lookups return null, and load and store do
         * nothing, so KEYS holds all of the store's state.
         */
        public static class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            /**
             * The raw-bytes form of setKeyEntry stores nothing; only the Key form adds to KEYS.
             */
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
            @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
        }
    }

    @Test
    public void logOutAndLeaveTheApp() {
        signIn();
        drain(main.get());
        // Logging out from the menu asks for confirmation first.
        menu(main.get(), R.id.iv_log_out);
        dialog().findViewById(R.id.accept).performClick();
        waitFor("the sign-out", () -> main.get().isFinishing());
        assertEquals(0, accounts().length);
        // After the sign-out, MainPrincipal is started again and it opens the login screen.
        next(next(main.get(), MainPrincipal.class), AuthenticatorActivity.class);

        signIn();
        drain(main.get());
        main.get().onBackPressed();
        // Back on home does not finish the activity; it starts the launcher's home screen, as the
        // two asserts below check.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // A key press while the loading overlay is up asks before closing the app.
        main.get().showLoading();
        // A back key release sent to the loading dialog brings up a confirmation: cancel keeps the
        // activity and accept finishes it.
        main.get().loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog().findViewById(R.id.cancel).performClick();
        assertFalse(main.get().isFinishing());
        main.get().loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog().findViewById(R.id.accept).performClick();
        assertTrue(main.get().isFinishing());
    }

    /** The system's account service: a token it does not hold comes from the app's authenticator. */
    @Implements(AccountManager.class)
    public static class SystemAccounts extends ShadowAccountManager {
        @Implementation
        @Override
        protected String blockingGetAuthToken(Account account, String type, boolean notify) {
            // A token that the account manager already holds is returned as is.
            String token = super.blockingGetAuthToken(account, type, notify);
            if (token != null) return token;
            // On a cache miss, the app's authenticator is asked with empty options, and its
            // KEY_AUTHTOKEN answer is used.
            token = authenticator((a, r) -> a.getAuthToken(r, account, type, new Bundle())).getString(AccountManager.KEY_AUTHTOKEN);
            // A token that came back is stored, so the next lookup is answered from the cache.
            // When the authenticator replies with an intent or an error, null is returned and
            // nothing is stored.
            if (token != null) setAuthToken(account, type, token);
            return token;
        }
    }

    /**
     * A functional interface that, unlike the standard ones, may throw RemoteException, so each
     * test can pass the authenticator call as a lambda.
     */
    interface Call {
        void on(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** Binds the app's authenticator as the system does and returns the bundle it answers with. */
    static Bundle authenticator(Call call) {
        // Only the system, which holds this permission, may call an authenticator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // The bind intent carries the action the system uses to find authenticators, and the
        // binder returned by onBind is turned back into an IAccountAuthenticator. The reply bundle
        // holds only what the response stub received before call.on returned.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenticatorService.class, bind).create().get().onBind(bind));
        Bundle reply = new Bundle();
        try {
            call.on(authenticator, new IAccountAuthenticatorResponse.Stub() {
                // onResult merges the authenticator's whole answer; onError keeps only the
                // message, under KEY_ERROR_MESSAGE, and the code is dropped.
                @Override public void onResult(Bundle value) { reply.putAll(value); }
                @Override public void onRequestContinued() { }
                @Override public void onError(int code, String message) { reply.putString(AccountManager.KEY_ERROR_MESSAGE, message); }
            });
        } catch (RemoteException e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return reply;
    }

    @Test
    public void authenticatorAddsAccountsAndServesTokens() {
        // addAccount does not create the account itself: it answers with an intent for the login
        // screen, flagged as adding a new account.
        Intent login = authenticator((a, r) -> a.addAccount(r, TYPE, TOKEN_TYPE, null, new Bundle())).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_ADDING_NEW_ACCOUNT", false));
        signIn();
        Account account = accounts()[0];
        String cached = AccountManager.get(app).peekAuthToken(account, TOKEN_TYPE);
        // A token request for the held type returns the token the account manager has cached.
        assertEquals(cached, authenticator((a, r) -> a.getAuthToken(r, account, TOKEN_TYPE, new Bundle())).getString(AccountManager.KEY_AUTHTOKEN));
        // An unknown token type gets an error message instead of a token.
        assertNotNull(authenticator((a, r) -> a.getAuthToken(r, account, "other", new Bundle())).getString(AccountManager.KEY_ERROR_MESSAGE));
        // A token the server no longer honours: the app asks the account manager for a fresh one.
        AccountManager.get(app).invalidateAuthToken(TYPE, cached);
        SessionManager.getInstance().refreshAuthToken(main.get(), null);
        waitFor("a fresh token", () -> SessionManager.getInstance().authToken != null);
        assertFalse(cached.equals(SessionManager.getInstance().authToken));
        // The fresh token was obtained by sending the account's stored password to the token
        // endpoint.
        assertEquals(AccountManager.get(app).getPassword(account), StandInServer.lastRequest("/api/token").params.get("pass"));
        // A stored password the server refuses: the login screen, and later requests go straight there.
        AccountManager.get(app).setPassword(account, "stale");
        AccountManager.get(app).invalidateAuthToken(TYPE, SessionManager.getInstance().authToken);
        Bundle refused = authenticator((a, r) -> a.getAuthToken(r, account, TOKEN_TYPE, new Bundle()));
        // When the stored password is refused, the authenticator answers with a login intent
        // carrying the account name, and it marks the account with REQUIRES_LOGIN set to "TRUE".
        assertEquals(EMAIL, ((Intent) refused.getParcelable(AccountManager.KEY_INTENT)).getStringExtra("ACCOUNT_NAME"));
        assertEquals("TRUE", AccountManager.get(app).getUserData(account, "REQUIRES_LOGIN"));
    }

    @Test
    public void failedTokenRefreshAtStartStillGoesOn() {
        signIn();
        // The password was changed elsewhere and the held token has expired: the start's refresh fails.
        AccountManager.get(app).setPassword(accounts()[0], "stale");
        AccountManager.get(app).invalidateAuthToken(TYPE, SessionManager.getInstance().authToken);
        // On the restart the token refresh fails; the start goes on anyway and ends in a sign-out
        // and the login screen.
        restart();
        waitFor("the sign-out", () -> accounts().length == 0);
        next(next(main.get(), MainPrincipal.class), AuthenticatorActivity.class);
    }

    @Test
    public void updatePromptFollowsTheServer() {
        synchronized (StandInServer.class) {
            // A newer latest version alone gives a prompt the user can dismiss.
            StandInServer.state.getAsJsonObject("app").addProperty("latestVersion", 2);
        }
        signIn();
        waitFor("the optional prompt", () -> dialog() != null && dialogText().contains(app.getString(R.string.app_update_msj_not_obligatory)));
        dialog().findViewById(R.id.cancel).performClick();
        assertNull(dialog());
        synchronized (StandInServer.class) {
            // Once the minimum version is raised as well, the prompt becomes mandatory.
            StandInServer.state.getAsJsonObject("app").addProperty("minimumVersion", 2);
        }
        restart();
        waitFor("the mandatory prompt", () -> dialog() != null && dialogText().contains(app.getString(R.string.app_update_msj_obligatory)));
        Dialog prompt = dialog();
        // The mandatory prompt cannot be cancelled, and accepting it opens the store page while
        // the prompt stays up.
        assertFalse(shadowOf(prompt).isCancelable());
        drain(main.get());
        prompt.findViewById(R.id.accept).performClick();
        assertEquals("market://details?id=com.zallatra.centinel", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(prompt.isShowing());
    }

    @Test
    public void phoneMakerWarningUntilDismissedForGood() {
        // The brand is set before sign-in; for this brand home shows a warning that names the
        // maker.
        ShadowBuild.setBrand("Xiaomi");
        signIn();
        Dialog warning = dialog();
        assertTrue(dialogText().contains("On Xiaomi phones alerts may not arrive. Allow autostart"));
        ((CheckBox) warning.findViewById(R.id.checbox)).performClick();
        warning.findViewById(R.id.accept).performClick();
        assertFalse(warning.isShowing());
        restart();
        waitFor("the start", () -> true);
        assertNull(dialog());
        ShadowBuild.setBrand("Meizu");
        // Removing the stored "no_show_notification_warning" preference and switching to another
        // listed brand brings the warning back on the next resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("no_show_notification_warning").commit();
        main.pause().resume();
        assertTrue(dialogText().contains("On Meizu phones"));
        // The third brand gets no warning: after the dismissal a resume shows no dialog.
        ShadowBuild.setBrand("google");
        dialog().dismiss();
        main.pause().resume();
        assertNull(dialog());
    }

    @Test
    public void sessionSurvivesRestartsUntilTheAccountGoes() {
        signIn();
        waitFor("home to show the vehicle", () -> carName().equals("Seat Leon"));
        main.get().findViewById(R.id.car_name).performClick();
        waitFor("the vehicle list", () -> dialog() != null && find(dialog().getWindow().getDecorView(), RecyclerView.class).getChildCount() == 2);
        // The second row of the vehicle list is chosen.
        find(dialog().getWindow().getDecorView(), RecyclerView.class).getChildAt(1).performClick();
        waitFor("home to show the other vehicle", () -> carName().equals("Renault Megane"));
        restart();
        assertEquals(2, SessionManager.getInstance().devices.size());
        // The choice survives the restart: device 102 is still the selected one.
        assertEquals(102, (int) SessionManager.getInstance().getSelectedDevice().deviceId);
        waitFor("home to show the chosen vehicle", () -> carName().equals("Renault Megane"));

        // The account is removed in the phone's settings: the app ends while it holds a token.
        main.get().sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        waitFor("the broadcast", () -> true);
        // A change broadcast while the account still exists leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        AccountManager.get(app).removeAccountExplicitly(accounts()[0]);
        main.get().sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        waitFor("the broadcast", () -> true);
        // Once the account is removed, the same broadcast kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scrolledVehicleListHighlightsOnlyTheChosenVehicle() {
        // An account with many vehicles: the list scrolls and reuses its rows for other vehicles.
        synchronized (StandInServer.class) {
            // Fifteen copies of the second server device, with ids 200 to 214, are added to the
            // server and to the first account, which gives the account seventeen vehicles.
            for (int id = 200; id < 215; id++) {
                JsonObject copy = StandInServer.state.getAsJsonArray("devices").get(1).getAsJsonObject().deepCopy();
                copy.addProperty("deviceId", id);
                StandInServer.state.getAsJsonArray("devices").add(copy);
                StandInServer.state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("devices").add(id);
            }
        }
        signIn();
        main.get().findViewById(R.id.car_name).performClick();
        waitFor("the vehicle list", () -> dialog() != null && find(dialog().getWindow().getDecorView(), RecyclerView.class).getChildCount() > 0);
        RecyclerView list = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        // Scrolling 5000 pixels down moves the list well past its first row, so rows are reused
        // for other vehicles.
        list.scrollBy(0, 5000);
        waitFor("the scroll", () -> true);
        // The chosen vehicle, the first, is scrolled out of view: no row shows its highlight.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        // A highlight would show as a row background; none of the visible rows may carry one.
        for (int i = 0; i < list.getChildCount(); i++) assertNull(list.getChildAt(i).getBackground());
    }

    @Test
    public void forbiddenReplySignsOut() throws Exception {
        signIn();
        drain(main.get());
        // The server forgets its tokens.
        StandInServer.reset();
        // The resume reloads data, the refused request signs the user out, and it clears all
        // preferences and the device list.
        main.pause().resume();
        waitFor("the sign-out", () -> accounts().length == 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        assertTrue(SessionManager.getInstance().devices.isEmpty());
        // MainPrincipal is started again and it opens the login screen.
        next(next(main.get(), MainPrincipal.class), AuthenticatorActivity.class);
    }
}
