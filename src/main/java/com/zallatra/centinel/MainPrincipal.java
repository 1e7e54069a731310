/*
 * The main screen of the app. On creation it maps a few regional locales to Spanish, initialises
 * the shared SessionManager and builds the view, either at once or after an auth token refresh.
 * Each resume registers receivers and checks for an app update. It then either sends the user to
 * AuthenticatorActivity (request 224), or runs the renewal and terms checks, acts on a stored
 * notification intent and warns when no devices are synced. Results from the screens it launches
 * come back through onActivityResult, which reloads the session after sign-in, stores the picked
 * alert tone, or closes the screen when the terms come back without a version. The steps share
 * sessionValid, fingerprintEnabled, skipRenewCheck, pendingIntent and the static currentDevice,
 * which follows SessionManager's selected device.
 */
package com.zallatra.centinel;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.alerts.AlertCodes;
import app.alerts.AppUtils;
import app.alerts.CrashReporter;
import app.db.DeviceStatusDatabase;
import app.dialog.AlertDialog1Btn;
import app.dialog.AlertDialog2Btn;
import app.dialog.CheckboxAlertDialog;
import app.dialog.LoadingDialog;
import app.dialogs.RateDialogFragment;
import app.home.HomeFragment;
import app.net.ServiceStarterReceiver;
import app.notify.NotificationHelper;
import app.ui.LoadingActivity;
import app.ui2.AutoPayCallback3;
import app.ui2.MainMenuController;
import app.ui2.MainPrincipalUpdateCallback;
import app.ui2.NotificationWarningListener;
import app.ui2.RenewCallback;
import app.ui2.SessionManager;
import app.ui2.UserLoginCallback;
import app.util.text.Strings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.account.AcceptToSActivity;
import com.zallatra.centinel.account.AuthenticatorActivity;
import com.zallatra.centinel.account.RenewInfoActivitity;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.Notification;
import com.zallatra.centinel.api.RenewInfo;
import com.zallatra.centinel.api.ToS;
import com.zallatra.centinel.services.RegistrationIntentService;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * showLoading and hideLoading, used by the sync error dialog's logout, are not defined here, so
 * they come from LoadingActivity or a class above it.
 */
public class MainPrincipal extends LoadingActivity {

    /**
     * Both references are set to this in onCreate and are null before then, so setupMainView,
     * openRenewInfo and the view code must run after that assignment.
     */
    public Activity activity13;
    public MainPrincipal mainActivity;

    public MainMenuController homeMenu;
    public AlertDialog1Btn confirmDialog;
    public AlertDialog1Btn syncErrorDialog;
    public AlertDialog2Btn alertHelper;
    public HomeFragment homeFragment;

    /**
     * True means the sign-in screen is still owed. The no-account path in onCreate sets it, and
     * the next onResume clears it and opens AuthenticatorActivity, so that launch happens once.
     */
    public boolean sessionValid = false;
    /**
     * Loaded from the "fingerprint_state" preference in onCreate. While true, every resume opens
     * AuthenticatorActivity. The request 224 result resets it, which stops the loop.
     */
    public boolean fingerprintEnabled = false;
    /**
     * Written by onNewIntent and read by the following onResume. Its action is set to "" once a
     * notification has been handled, so later resumes do not handle it again.
     */
    public Intent pendingIntent;

    /**
     * Registered in onResume only while null and unregistered and nulled in onDestroy, so repeated
     * resumes keep one registration.
     */
    public ServiceStarterReceiver connectivityReceiver = null;

    public CrashReporter errorReporter = null;
    public DeviceStatusDatabase statusDbHelper = null;
    public List<Device> deviceList;
    public SharedPreferences preferences;

    public CheckboxAlertDialog actionDialog;

    /**
     * True lets onResume fetch renewal info. The request 225 result sets it false, so the resume
     * right after RenewInfoActivitity skips the fetch once and sets it back to true.
     */
    public boolean skipRenewCheck = true;


    /**
     * Static, so it is shared by every instance of this class. It is updated by
     * deviceChangeListener, by the request 224 result and by each onResume from SessionManager's
     * selected device.
     */
    public static com.zallatra.centinel.api.Device currentDevice;

    /**
     * Last reported keyboard state. The layout listener compares against it so keyboardListener
     * hears only changes, not every layout pass.
     */
    public boolean keyboardOpen = false;
    public KeyboardListener keyboardListener;

    /**
     * Registered on the device status action in onResume and unregistered in onPause. The two
     * calls must stay paired, because Android throws when unregistering a receiver that is not
     * registered.
     */
    public BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    /**
     * Added in onCreate and again in each onResume, and removed in onDestroy.
     */
    public SessionManager.SessionListener deviceChangeListener = new SessionManager.NoOpSessionListener() {
        @Override
        public void onSessionChanged() {
            SessionManager sessionManager = SessionManager.getInstance();
            // Copies only a non-null selection, so clearing the selection in SessionManager leaves
            // the previous currentDevice in place.
            if (sessionManager.getSelectedDevice() != null) {
                currentDevice = sessionManager.getSelectedDevice();
                if (currentDevice != null)
                    currentDevice.toString();
            }
        }
    };

    /**
     * Builds the extras for RenewInfoActivitity from the renewal info. It starts that screen with
     * request 225, whose result makes the next resume skip the renewal fetch. The language code
     * comes from the activity locale through AppUtils.languageFor and is joined to the URL with
     * "&lang=" by Strings.concatTriple. A null URL is passed on as null.
     */
    public static void openRenewInfo(MainPrincipal owner, RenewInfo renewInfo) {
        Bundle bundle = new Bundle();
        String lang = AppUtils.languageFor(owner.activity13.getResources().getConfiguration().locale.toString());

        String url = renewInfo.renewUrl;
        if (url != null) {
            url = Strings.concatTriple(url, "&lang=", lang);
        }
        bundle.putString("renewUrl", url);
        bundle.putBoolean("expired", renewInfo.expired);
        // Expired renewals carry no "remainingDays" key at all, so the receiver must check
        // "expired" first.
        if (!renewInfo.expired) {
            bundle.putInt("remainingDays", renewInfo.remainingDays);
        }
        // Serial and name are added only when the user has more than one device. When no device id
        // matches, both keys are still put, with null values.
        if (SessionManager.getInstance().devices.size() > 1) {
            String serial = null;
            String name = null;

            for (Device dev : SessionManager.getInstance().devices) {
                if (dev.deviceId.equals(renewInfo.deviceId)) {
                    serial = dev.serial;
                    name = dev.name;
                    break;
                }
            }

            bundle.putString("serial", serial);
            bundle.putString("name", name);
        }

        Intent intent = new Intent(owner, RenewInfoActivitity.class);
        intent.putExtras(bundle);
        owner.startActivityForResult(intent, 225);
    }

    /**
     * Shown from onResume, 500 ms after a rate notification is tapped. The fragment goes in under
     * the tag "RateAppDlg".
     */
    public void showRateAppDialog(){

        DialogFragment dialogRateApp = new RateDialogFragment();
        FragmentManager fm = getSupportFragmentManager();

        dialogRateApp.show(fm.beginTransaction(), "RateAppDlg");
    }

    /**
     * Runs either straight from onCreate or from the token refresh callback, always after
     * activity13 is set. The saved state only controls whether the Play Services check runs.
     */
    public final void setupMainView(Bundle savedInstanceState) {
        this.setContentView(R.layout.main_principal_v3);

        //Keyboard
        try {
            ConstraintLayout cl_main_root = (ConstraintLayout) findViewById(R.id.cl_main_root);
            // Runs on every layout pass and treats the hidden strip below the visible frame as the
            // keyboard. For example, with a root height of 2000 px and a visible bottom of 1400,
            // the strip is 600, which is above 300, so the keyboard counts as open. A bottom of
            // 1950 leaves 50, so it counts as closed.
            cl_main_root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                cl_main_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = cl_main_root.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // 0.15 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    if (!keyboardOpen) {
                        keyboardOpen = true;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardVisibilityChanged(true);
                        }
                    }
                } else {
                    // keyboard is closed
                    if (keyboardOpen) {
                        keyboardOpen = false;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardVisibilityChanged(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If the root layout is missing or the cast fails, the exception is printed and the
            // screen works without keyboard tracking.
            e.printStackTrace();
        }


        // Needs activity13, which onCreate has already set. onNewIntent and the logo click also
        // use this menu.
        homeMenu = new MainMenuController(activity13);

        homeFragment = new HomeFragment();

        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        //we replace the main content for our new fragment
        transaction.replace(R.id.content, homeFragment, "HOME_FRAGMENT");
        // This runs on every call, including recreation from saved state, so a new HomeFragment
        // replaces whatever the restored manager held in R.id.content.
        transaction.commit();

        // Runs only on a fresh start. A recoverable Play Services error shows Google's resolution
        // dialog, an unrecoverable one finishes the activity, and only SUCCESS starts
        // RegistrationIntentService.
        if (savedInstanceState == null) {
            boolean canStartService;
            // handle the failure of Play Services gracefully.
            int playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (playServicesAvailable == ConnectionResult.SUCCESS) {
                canStartService = true;
            } else {
                if (GooglePlayServicesUtil.isUserRecoverableError(playServicesAvailable)) {
                    GooglePlayServicesUtil.getErrorDialog(playServicesAvailable, this, 69).show();
                } else {
                    this.finish();
                }
                canStartService = false;
            }

            if (canStartService) {
                Intent serviceIntent = new Intent(this, RegistrationIntentService.class);
                startService(serviceIntent);
            }
        }


        // Holds the same list object as SessionManager.devices, so changes made there, such as
        // clearSession's clear, show here too.
        deviceList = SessionManager.getInstance().devices;

        // Tapping the logo goes through the menu controller, as if the home entry had been chosen.
        findViewById(R.id.logo_home).setOnClickListener((View view) -> {
            homeMenu.selectMenuItem(R.id.tv_gral_home);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Only a missing intent or a missing "tosVersion" extra, which
        // reads as -1, closes the screen, so leaving the terms screen without a version ends the
        // app's main screen.
        if (requestCode == 1001) {
            int tosVersion = data != null ? data.getIntExtra("tosVersion", -1) : -1;
            if (tosVersion == -1) {
                finish();
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The picker's result is stored as "_DEFAULT_" when nothing was picked or the app's
            // own bundled tone was picked. Otherwise the URI string is stored. Picking the bundled
            // carcentinel tone therefore stores "_DEFAULT_", not its resource URI.
            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Uri defaultUri =
                    Uri.parse(Strings.newBuilderWith("android.resource://")
                            .append(mainActivity.getPackageName())
                            .append("/raw/")
                            .append(R.raw.carcentinel).toString());
            String ringtone = "_DEFAULT_";
            if (ringtoneUri != null && !ringtoneUri.equals(defaultUri)) {
                ringtone = ringtoneUri.toString();
            }
            preferences.edit().putString("pref_alert_tone", ringtone).apply();
        } else if (requestCode == 224) {
            // Runs after AuthenticatorActivity returns. Clearing the flag stops the next resume
            // from reopening it. The session is then rebuilt, the device list and selected device
            // are refreshed, registration is started again, and the home fragment is told to
            // reload.
            fingerprintEnabled = false;

            SessionManager.getInstance().init(activity13);
            deviceList = SessionManager.getInstance().devices;
            currentDevice = SessionManager.getInstance().getSelectedDevice();
            Intent serviceIntent = new Intent(this, RegistrationIntentService.class);
            startService(serviceIntent);

            try {
                HomeFragment frag = homeFragment;
                if (frag != null) {
                    frag.pendingRefresh = true;
                    frag.loadUserDevices();
                }
            } catch (Exception e) {
                // Any failure while reloading the fragment is logged and not rethrown, so the
                // result handling still completes.
                CrashReporter errorReporter = new CrashReporter(this);
                errorReporter.logException(e);
            }
        } else if (requestCode == 225) {
            // Makes the next onResume skip the renewal fetch once.
            skipRenewCheck = false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views created from here on use it.
        this.setTheme(R.style.CarCentinelTheme_MainPrincipal);
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        GenericDataActivity.createMainPrincipalReference(this);
        activity13 = this;
        mainActivity = this;

        this.errorReporter = new CrashReporter(this);

        Resources res = activity13.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        String language = conf.locale.toString();

        // Compares the whole locale string, so only "ca_ES", "gl_ES" and "eu_ES" map to Spanish. A
        // bare "ca" or "ca_AD" keeps its own resources.
        if (language.equalsIgnoreCase("ca_ES")
                || language.equalsIgnoreCase("gl_ES")
                || language.equalsIgnoreCase("eu_ES")) {

            conf.locale = new Locale("es");
            res.updateConfiguration(conf, dm);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);

        // Must run before the account and token checks below, which read SessionManager's state.
        SessionManager.getInstance().init(getApplicationContext());
        SessionManager.getInstance().sessionListeners.add(deviceChangeListener);

        // Created once per instance. The null check keeps a second call from replacing it.
        if (statusDbHelper == null) {
            statusDbHelper = new DeviceStatusDatabase(mainActivity, "deviceStatus", null, 1);
        }

        // With no account, the "finish_app" extra closes the screen. Otherwise the view is built
        // now and sessionValid makes the first resume open the sign-in screen.
        if (SessionManager.getInstance().hasNoAccount(this)) {
            if (getIntent().getBooleanExtra("finish_app", false)) {
                finish();
            } else {
                sessionValid = true;
                setupMainView(null);
            }
        } else {
            sessionValid = false;
            // The view is built only after a token refresh when both the held token and the
            // stored token are empty. The callback then passes null saved state, so the Play
            // Services check always runs on that path.
            if (TextUtils.isEmpty(SessionManager.getInstance().getAuthToken()) && TextUtils.isEmpty(SessionManager.getInstance().loadAuthToken(this))) {
                SessionManager.getInstance().refreshAuthToken(this, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        MainPrincipal.this.setupMainView(null);
                    }
                });
            } else {
                // With a token already present the view is built at once, passing the saved state
                // so that a recreation skips the Play Services check.
                setupMainView(savedInstanceState);
            }
        }

        // Check Fingerprint state
        fingerprintEnabled = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fingerprint_state", false);

        //Intro Guide
        Activity context = activity13;
        // The default value is the intro string, so a fresh install, which has no SHOW_GUIDE key,
        // shows the guide. If starting it throws, the preference is switched to the value that
        // hides the guide, so the failure is not repeated on every launch.
        if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("SHOW_GUIDE", "SHOW_INTRO_FIRST_1_5").equals("NOT_SHOW_INTRO_GUIDE")) {
            try {
                Intent intent = new Intent(context, GuideActivity.class);
                intent.putExtra("SHOW_GUIDE", "SHOW_INTRO_FIRST_1_5");
                startActivityForResult(intent, 123);
            } catch (Exception e) {
                SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("SHOW_GUIDE", "NOT_SHOW_INTRO_GUIDE");
                editor.apply();

                errorReporter.logException(e);
            }
        }

        // A notification tap that starts the app brings its intent here, not to onNewIntent.
        onNewIntent(getIntent());
    }//end onCreate

    /**
     * Undoes onCreate and onResume registrations and saves the device list before the activity
     * goes away.
     */
    @Override
    public void onDestroy() {
        SessionManager.getInstance().sessionListeners.remove(deviceChangeListener);

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        SessionManager.getInstance().saveDevices(this);
        super.onDestroy();

    }

    /**
     * Balances the emptyReceiver registration made in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        synchronized (this) {
            mainActivity.unregisterReceiver(emptyReceiver);
        }


    }


    /**
     * Order matters here. Receivers and the update check come first. Then either the sign-in
     * screen opens or the session checks run. The user data fetch and the notification warning run
     * on both paths.
     */
    @Override
    public void onResume() {
        super.onResume();

        synchronized (this) {

            mainActivity.registerReceiver(emptyReceiver, new IntentFilter("com.zallatra.centinel.NEW_DEVICE_STATUS"));

        }

        // Checked on every resume, with the result handled by MainPrincipalUpdateCallback.
        SessionManager.getInstance().apiClient.checkAppNeedUpdate(activity13, new MainPrincipalUpdateCallback(this));

        if (connectivityReceiver == null) {
            connectivityReceiver = new ServiceStarterReceiver();
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        SessionManager.getInstance().sessionListeners.add(deviceChangeListener);

        String token = null;
        token = SessionManager.getInstance().authToken;

        // While a sign-in is owed, the renewal, terms, notification and device checks are all
        // skipped for this resume.
        if (sessionValid || fingerprintEnabled) {
            sessionValid = false;
            Intent intent = new Intent(activity13, AuthenticatorActivity.class);
            mainActivity.startActivityForResult(intent, 224);
        } else {

            // The fetch is skipped exactly once after a return from RenewInfoActivitity, then
            // re-armed.
            if (skipRenewCheck) {
                SessionManager.getInstance().apiClient.getRenewInfo(new RenewCallback(this));
            } else {
                skipRenewCheck = true;
            }

            // The server sends terms only while the user has not accepted their current version.
            SessionManager.getInstance().apiClient.checkToS(new ApiClient.Callback<ToS>() {
                @Override
                public void onResponse(ToS tos) {
                    // A non-null terms object opens AcceptToSActivity with request 1001. Errors
                    // are ignored, so the user is not blocked when the check fails.
                    if (tos != null) {
                        Intent intent = new Intent(activity13, AcceptToSActivity.class);
                        intent.putExtra("tosVersion", (int) tos.version);
                        intent.putExtra("tosContent", tos.html);
                        startActivityForResult(intent, 1001);
                    }
                }

                @Override
                public void onError(String message) {
                }
            });

            // Only a notification-click intent is handled. Other intents stored by onNewIntent are
            // left alone.
            if (pendingIntent != null && "com.zallatra.centinel.NOTIFICATION_CLICK".equals(pendingIntent.getAction())) {
                Intent intent = pendingIntent;
                Bundle bundle = intent.getExtras();
                Notification notification = null;
                if (bundle != null) {
                    notification = (Notification) bundle.getSerializable("notification");
                }
                if (notification != null) {
                    Strings.newBuilderWith("Notification type: ").append(notification.type).toString();
                    // Compares the values of the device ids, not the Integer objects, because
                    // Integer identity would fail for values outside the cached range. If no
                    // device matches, the selection is unchanged.
                    for (Device d: SessionManager.getInstance().devices) {
                        if (d.deviceId.intValue() == notification.deviceId.intValue()) {
                            SessionManager.getInstance().selectedDevice = d;
                            SessionManager.getInstance().notifySessionChanged();

                            //Verify Devices List
                            deviceList = SessionManager.getInstance().devices;
                            currentDevice = SessionManager.getInstance().getSelectedDevice();

                            break;
                        }
                    }

                    // Resets the per-device, per-type counter. Device 42 with type 7, for example,
                    // uses the key "42_7".
                    NotificationHelper.notificationCounts.put(notification.deviceId + "_" + notification.type, 0);
                    Integer type = notification.type;
                    // The code sets are tested in order and the first match wins, so a type listed
                    // in both the alarm and location sets only opens Modes.
                    if (Arrays.asList(AlertCodes.ALARM_CODES).contains(type)) {
                        startActivityForResult(new Intent(activity13, Modes.class), 223);
                    }
                    else
                    if (Arrays.asList(AlertCodes.WARNING_CODES).contains(notification.type)) {
                        // nothing to open for these notifications
                    }
                    else
                    if (Arrays.asList(AlertCodes.LOCATION_CODES).contains(notification.type)) {
                        // Location notifications show a loading dialog and ask for the selected
                        // device's auto-pay info. AutoPayCallback3 receives the dialog along with
                        // this activity.
                        LoadingDialog loadingDialog = new LoadingDialog(activity13, activity13.getString(R.string.closing_session));
                        loadingDialog.dialog.show();
                        SessionManager.getInstance().apiClient.getRenewAutoPayInfo(currentDevice.deviceId, new AutoPayCallback3(this, loadingDialog));

                    }
                    else if (notification.type.intValue() == Notification.TYPE_INVITATIONS) {
                        homeMenu.selectMenuItem(R.id.tv_gral_referred);
                    }
                    else if (notification.type.intValue() == Notification.TYPE_COMUNICATIONS_LINK) {
                        if (!AppUtils.isEmpty(notification.link)) {
                            try {
                                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(notification.link)));
                            } catch (Exception e) {
                                new CrashReporter(this).logException(e);
                            }
                        }
                    } else if (notification.type.intValue() == Notification.TYPE_LOW_FUEL) {
                        //Go to Location activity with delay
                        Handler homeHandler = new Handler();
                        // Opens the location screen 200 ms later, with the "notification" extra
                        // set to true.
                        homeHandler.postDelayed(() -> {
                            Intent locationIntent = new Intent(activity13, LocationActivity.class);
                            locationIntent.putExtra("notification", true);
                            startActivity(locationIntent);

                        }, 200);

                    } else if (notification.type.intValue() == Notification.RATE_NOTIFICATION) {//110 show rate dialog
                        // Posted to the main looper, so the dialog fragment is shown on the UI
                        // thread after 500 ms.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showRateAppDialog(), 500);
                    }
                    // The intent here is the same object as pendingIntent, so clearing its action
                    // keeps later resumes from handling the notification again.
                    intent.setAction("");
                }
            }

            deviceList = SessionManager.getInstance().devices;
            Strings.newBuilderWith("+++++++++++>deviceList: ").append(deviceList).toString();
            currentDevice = SessionManager.getInstance().getSelectedDevice();
            // A missing or empty device list shows the sync error. The dialog is created once and
            // reused, and accepting it logs out and opens AuthenticatorActivity with request 224.
            if (deviceList == null || deviceList.size() == 0) {
                String title = activity13.getString(R.string.error);
                String error = activity13.getString(R.string.error_syncronize_vehicles);
                if (syncErrorDialog == null) {
                    syncErrorDialog = new AlertDialog1Btn(activity13, title, error, new AlertDialog1Btn.AlertDialogListener() {
                        @Override
                        public void onAccept(AlertDialog1Btn hlp) {
                            hlp.dialog.dismiss();
                            showLoading();
                            SessionManager.getInstance().logout(activity13, new SessionManager.LogoutListener() {
                                @Override
                                public void onLoggedOut() {
                                    hideLoading();
                                    sessionValid = false;
                                    Intent intent = new Intent(activity13, AuthenticatorActivity.class);
                                    mainActivity.startActivityForResult(intent, 224);
                                }
                            });
                        }
                    });
                }

                syncErrorDialog.dialog.show();
            }
        }


        // User data is requested whenever "userlogin" is missing or empty, including on resumes
        // that opened the sign-in screen.
        if (preferences.getString("userlogin", "").equalsIgnoreCase("")) {
            SessionManager.getInstance().apiClient.getUserData(new UserLoginCallback(this));
        }


        // Skipped once the user has ticked the opt-out box, which NotificationWarningListener
        // handles.
        if (!preferences.getBoolean("no_show_notification_warning", false)) {
            String[] manufacturerInfo = null;
            Context context = activity13;
            String brand = Build.BRAND.toLowerCase();
            // brands whose notification settings need a warning, matched by position with the warnings array
            String[] brands = AppUtils.OEM_BRANDS;
            // The brand is matched case-insensitively by its index in OEM_BRANDS. That index
            // selects the entry in devices_notifications_warnings, so both arrays must keep the
            // same order.
            int brandIndex = -1;
            if (brands != null) {
                for (int i = 0; i < brands.length; i++) {
                    if (brands[i].equalsIgnoreCase(brand)) {
                        brandIndex = i;
                        break;
                    }
                }
            }
            if (brandIndex >= 0) {
                String[] warnings = context.getResources().getStringArray(R.array.devices_notifications_warnings);
                if (brandIndex < warnings.length) {
                    // The label capitalises only the first letter of the lowercased brand. For
                    // example, "xyz" becomes "Xyz" and is paired with warnings[index]. An index
                    // past the end of the warnings array shows nothing.
                    manufacturerInfo = new String[]{brand.substring(0, 1).toUpperCase() + brand.substring(1), warnings[brandIndex]};
                }
            }
            if (manufacturerInfo != null && manufacturerInfo.length == 2) {
                String warning = activity13.getResources().getString(R.string.warning);
                String txt = activity13.getResources().getString(R.string.device_notifications_warning_text);
                String button = activity13.getResources().getString(R.string.no_show_more);
                String infoF = String.format(Locale.getDefault(), txt, manufacturerInfo[0], manufacturerInfo[1]);
                // A dialog still showing from an earlier resume is dismissed before a new one is
                // built, so only one is visible.
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dialog.dismiss();
                }
                actionDialog = new CheckboxAlertDialog(activity13, warning, infoF, button, new NotificationWarningListener(this));
                actionDialog.dialog.show();
            }
        }//end chechkBox notificacion dialog

    }//end onResume

    /**
     * Does nothing without a selected device. The skip flag is always sent as "1".
     */
    public void openRecurrentPayOffer(String renewAutoUrl, String renewAutoExpTime, String renewAutoAutoPay) {
        if (currentDevice != null) {
            String serial = currentDevice.serial;
            Intent intent = new Intent(activity13, RecurrentPayOffer.class);
            intent.putExtra("device_serial", currentDevice.serial);
            intent.putExtra("renew_auto_url", renewAutoUrl);
            intent.putExtra("renew_auto_exp_time", renewAutoExpTime);
            intent.putExtra("renew_auto_auto_pay", renewAutoAutoPay);
            intent.putExtra("renew_auto_can_skip", "1");
            startActivity(intent);
        }
    }

    /**
     * Tries the store app's market scheme first. When no app handles it, the same package page
     * opens in a browser.
     */
    public void openAppStore() {
        String pkgName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        newConfig.toString();
    }

    /**
     * Also called directly from onCreate with the launch intent. In that case homeMenu can still
     * be null, and an invitation intent then ends in the catch, which records the exception.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent is stored here. onResume, which follows onNewIntent, reads the
        // notification out of it.
        this.pendingIntent = intent;

        try {
            int typeNotification = intent.getIntExtra("TYPE_INVITATIONS", 0);
            // Invitation rows reopen this screen on the referral section, like a code-108 notification.
            if (typeNotification == Notification.TYPE_INVITATIONS) {
                homeMenu.selectMenuItem(R.id.tv_gral_referred);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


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
     * Called only on open/closed transitions detected by the layout listener in setupMainView.
     * Setting keyboardListener is the way to receive them.
     */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

    /**
     * Forgets the signed out user's stored preferences and devices, as SignOutCallback does.
     */
    public void clearSession() {
        // Clears every key in the default preferences, including the guide, fingerprint and
        // warning opt-out flags. Because deviceList shares SessionManager's device list, it is
        // emptied too. The static currentDevice is not reset.
        preferences.edit().clear().apply();
        SessionManager.getInstance().devices.clear();
        SessionManager.getInstance().selectedDevice = null;
    }


}
