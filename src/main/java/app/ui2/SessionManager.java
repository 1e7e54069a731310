/*
 * Holds process-wide session state for the personal account: the API client, the cached auth
 * token, the device list with its selected device, and the network state. init must run first: it
 * sets the context, rebuilds devices from default preferences, creates the ApiClient and peeks for
 * a token. Tokens arriving from AccountManager through fetchAuthToken or refreshAuthToken are set
 * on apiClient as soon as they come in. A device list from the server replaces the cache, selects
 * the first device and is written back to preferences.
 */
package app.ui2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.alerts.CrashReporter;
import app.db.DeviceStatusDatabase;

import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.models.InfoCustomer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile SessionManager instance;
    public ApiClient apiClient;
    public ArrayList<Device> devices = new ArrayList<>();
    public Device selectedDevice = null;
    public boolean connected = false;
    /**
     * This token is shared with AuthTokenCallback, which writes it directly. Null or empty means
     * no token is cached.
     */
    public String authToken = null;

    /**
     * Set by init. While it is null, syncDevices does nothing.
     */
    public Context context = null;

    /**
     * Because this is a HashSet, adding the same listener twice registers it only once.
     */
    public Set<SessionListener> sessionListeners = new HashSet<>();

    /**
     * Receives the list requested by syncDevices. A non-empty list replaces devices, is saved to
     * preferences, and triggers a status request for the new selection; DeviceStatusCallback
     * stores the result. An empty list or an error only records a crash reporter key.
     */
    public ApiClient.Callback<List<Device>> deviceListCallback = new ApiClient.Callback<List<Device>>() {

        @Override
        public void onResponse(List<Device> response) {

            if(response.size() > 0) {
                if(devices != null) {
                    devices.clear();
                }else {
                    devices = new ArrayList<>();
                }

                devices.addAll(response);

                devices.clear();
                Device selectedTemp = new Device();
                devices.addAll(response);

                // The first device becomes selected even if another device was selected before.
                selectedTemp = response.get(0);

                selectedDevice = selectedTemp;

                saveDevices(context);

                DeviceStatusDatabase deviceStatusDb = new DeviceStatusDatabase(context, "deviceStatus", null, 1);
                apiClient.getDeviceStatus(selectedTemp.deviceId, new DeviceStatusCallback(SessionManager.this, deviceStatusDb));


            }else {
                CrashReporter crashReporter = new CrashReporter(context);
                crashReporter.setCustomKey("onResponse", "SYNC DEVICES SESSION -- DEVICES 0");
            }


        }

        @Override
        public void onError(String message) {
            CrashReporter crashReporter = new CrashReporter(context);
            crashReporter.setCustomKey("onError", "SYNC DEVICES SESSION -- " + message);
        }
    };

    /**
     * The lock is taken only while instance is still null. The second check stops two threads that
     * both saw null from each creating an instance.
     */
    public static SessionManager getInstance() {

        if (instance == null) {
            synchronized (SessionManager.class) {

                if (instance == null) {
                    instance = new SessionManager();
                }
            }
            return instance;
        }

        return instance;
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Returns the current selection if there is one. Otherwise it selects the first cached device
     * and saves its id. With no cached devices it starts syncDevices and returns selectedDevice as
     * it stands; deviceListCallback sets it once the server list arrives.
     */
    public Device getSelectedDevice() {

        if (selectedDevice == null) {

            try {

                if (devices != null && devices.size() > 0) {
                    selectedDevice = devices.get(0);


                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt("selectedDeviceId", selectedDevice.deviceId);
                    editor.apply();


                } else {
                    syncDevices();
                }

            } catch (Exception ex) {
                // On any failure, an empty Device takes the place of a null selection, so this
                // path does not return null.
                ex.printStackTrace();
                if (selectedDevice == null)
                    selectedDevice = new Device();
            }

            return selectedDevice;

        } else{
            return selectedDevice;

        }
    }

    /**
     * Restores devices from the keys device_0, device_1 and so on, up to numDevices. Missing
     * entries and bad JSON are skipped. For example, with numDevices 3 and device_1 unreadable,
     * devices ends with two entries.
     */
    public void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.context = context;

        devices.clear();

        int numDevices = prefs.getInt("numDevices", 0);

        for (int i = 0; i < numDevices; i++) {

            String deviceJson = prefs.getString("device_" + i, null);

            if (deviceJson != null) {
                Device device = new Device();

                try {

                    device.fromJSON(new JSONObject(deviceJson));
                    devices.add(device);

                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }

            }

        }

        // -1 means no selection was saved. An id that matches no restored device leaves
        // selectedDevice unchanged.
        int selectedDeviceId = prefs.getInt("selectedDeviceId", -1);

        if (selectedDeviceId != -1) {

            for (Device device : devices) {

                if (device.deviceId.equals(selectedDeviceId)) {
                    selectedDevice = device;
                    break;
                }

            }

        }

        this.apiClient = new ApiClient(context);

        // The ApiClient is created above so that a token found here can be set on it.
        loadAuthToken(context);

        checkConnectivity(context);

        this.selectedDevice = selectedDevice;

    }

    public void checkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {

            // Listeners are only told when the state changes to online
            if (!connected) {

                connected = true;

                for (SessionListener listener : sessionListeners) {

                    listener.onOnline();
                }

            }

        } else {

            // Unlike onOnline, onOffline fires on every call that finds no connected network, even
            // when connected was already false.
            connected = false;

            for (SessionListener listener : sessionListeners) {
                listener.onOffline();
            }
        }

    }

    /**
     * Marks the token invalid in AccountManager's cache, so the next getAuthToken asks the
     * authenticator again. A null or empty token is ignored.
     */
    public void invalidateAuthToken2(Context context, String authTokenInvalidate) {

        if(authTokenInvalidate == null || TextUtils.isEmpty(authTokenInvalidate))
            return;

        AccountManager am = AccountManager.get(context);

        am.invalidateAuthToken("com.zallatra.centinel.account.personal", authTokenInvalidate);

    }


    public void notifySessionChanged() {
        for (SessionListener listener : sessionListeners) {
            listener.onSessionChanged();
        }
    }

    /**
     * Returns the cached token at once, after setting it on apiClient. Otherwise it starts
     * getAuthToken and returns null; the token reaches authToken and apiClient inside the callback
     * below. With no personal account, callback is never run.
     */
    public String fetchAuthToken(final Context context, final AccountManagerCallback<Bundle> callback) {

        if( !TextUtils.isEmpty( authToken)) {
            apiClient.__setAuthToken(authToken);
            return authToken;
        }

        AccountManager manager = AccountManager.get(context);
        Account account = findPersonalAccount(manager);

        if(account != null) {

            // With a null activity, a token that needs user input comes back as an intent instead
            // of a prompt. A null handler runs the callback on the main thread. callback runs
            // whether getResult succeeds or fails.
            manager.getAuthToken(account, "CarCentinel Personal", null, null, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {

                    try {

                        Bundle bundle = future.getResult();

                        authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

                        if(authToken != null && apiClient != null ){
                            apiClient.__setAuthToken(authToken);
                        }

                        if(callback != null) {
                            callback.run(future);
                        }

                    }catch (OperationCanceledException | IOException | AuthenticatorException ex) {

                        // The caller still gets the future and reads the failure from it.
                        if(callback != null) {
                            callback.run(future);
                        }

                    }catch (Exception ex) {

                        // Any other exception is swallowed here, and callback is not run.
                        Log.getStackTraceString(ex);
                    }

                }
            }, null);
        }

        return null;

    }

    /**
     * Writes numDevices, then one JSON string per device from device_0 upward, then the selected
     * id. Entries above a smaller new count stay stored, but init never reads past numDevices. A
     * device whose toJSON fails leaves its slot unchanged.
     */
    public void saveDevices(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (devices != null) {

            editor.putInt("numDevices", devices.size());

            for (int i = 0; i < devices.size(); i++) {

                try {

                    JSONObject deviceJson = devices.get(i).toJSON();
                    editor.putString("device_" + i, deviceJson.toString());

                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }
            }
        }

        if (selectedDevice != null)
            editor.putInt("selectedDeviceId", selectedDevice.deviceId);

        editor.apply();
    }

    /**
     * Never asks AccountManager. An empty token is reported as null.
     */
    public String getAuthToken() {

        if(!TextUtils.isEmpty( authToken)) {
            return authToken;
        }

        return null;
    }

    // The session is a singleton and must not be copied
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public interface SessionListener {

        public void onOffline();
        public void onOnline();
        public void onSessionChanged();

    }

    /**
     * Every callback is empty, so a subclass needs to override only the ones it uses.
     */
    public static class NoOpSessionListener implements SessionListener {

        @Override
        public void onOffline() {

        }

        @Override
        public void onOnline() {

        }

        @Override
        public void onSessionChanged() {

        }

    }

    /**
     * peekAuthToken is synchronous and gives only a token AccountManager already holds, so
     * authToken may stay null here. A token that is found is set on apiClient when the client
     * exists.
     */
    public String loadAuthToken(Context context) {

        if( !TextUtils.isEmpty( authToken)) {

            if(apiClient != null)
                apiClient.__setAuthToken(authToken);

            return authToken;
        }

        AccountManager manager = AccountManager.get(context);
        Account account = findPersonalAccount(manager);

        if(account != null) {

            authToken = manager.peekAuthToken(account, "CarCentinel Personal");

            if(authToken != null && apiClient != null ) {
                apiClient.__setAuthToken(authToken);
            }
        }

        return null;

    }

    /**
     * Takes the first account of the personal type and ignores any others. Returns null when there
     * is none.
     */
    public final Account findPersonalAccount(AccountManager manager) {
        Account[] accounts = manager.getAccountsByType("com.zallatra.centinel.account.personal");

        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Clears the old token from AccountManager, apiClient and the session before asking again, so
     * getAuthToken cannot return the same token. AuthTokenCallback then stores the new token, or
     * removes and re-adds the account if input is needed. With no account, only the clearing
     * happens.
     */
    public void refreshAuthToken(Context context, AccountManagerCallback<Bundle> callback) {
        invalidateAuthToken2(context, authToken);
        if (apiClient != null)
            apiClient.__setAuthToken(null);

        authToken = null;

        AccountManager am = AccountManager.get(context);
        Account account = findPersonalAccount(am);

        if (account != null) {
            am.getAuthToken(account, "CarCentinel Personal", null, null, new AuthTokenCallback(SessionManager.this, am, account, context, callback), null);
        }

    }

    /**
     * With an account, the token is invalidated and the account removed, and the listener runs on
     * the UI thread through RemoveAccountCallback and LogoutRunnable. Without an account, the
     * listener is posted to the UI thread directly. In both cases context must be an Activity.
     */
    public void logout(Context context, final LogoutListener listener) {
        AccountManager am = AccountManager.get(context);
        Account account = findPersonalAccount(am);

        if (account != null) {
            invalidateAuthToken2(context, authToken);
            authToken = null;
            am.removeAccount(account, new RemoveAccountCallback(this, context, listener), null);
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoggedOut();
                }
            });
        }
    }

    public boolean hasNoAccount(Context context) {
        AccountManager am = AccountManager.get(context);
        Account account = findPersonalAccount(am);

        return account == null;
    }

    public interface LogoutListener{
        public void onLoggedOut();
    }


    /**
     * Does nothing until init has set context. Each call records a crash reporter key, and any
     * exception thrown while starting the request is logged there.
     */
    public void syncDevices() {

        if (context != null) {

          try {

              CrashReporter crashReporter = new CrashReporter(context);
              crashReporter.setCustomKey("LogError", "SYNC DEVICES SESSION");
              apiClient.getUserDevices(deviceListCallback);

          }catch (Exception ex) {

              CrashReporter crashReporter = new CrashReporter(context);
              crashReporter.logException(ex);
          }

        }
    }


    /**
     * The fuel type is stored per device under "fuel_type_" followed by the id, and defaults to
     * diesel when unset.
     */
    public static String getFuelType(Context context, int deviceId) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString("fuel_type_" + deviceId, "diesel");
    }

    public static String getRadioRelativePosition(Context context) {
        String defaultCase = "111";
        return PreferenceManager.getDefaultSharedPreferences(context).getString("radio_relative_position", defaultCase);
    }

    public static Boolean getForceNotifications(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isForceNotifications", false);
    }

    /**
     * Stores six customer fields under fixed keys, each overwriting any earlier value.
     */
    public static void saveCustomer(Context context, InfoCustomer infoCust) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("customerEmail", infoCust.getCustomerEmail());
        editor.putString("customerName", infoCust.getCustomerName());
        editor.putString("customerIdCard", infoCust.getCustomerIdCard());
        editor.putString("customerPhoneNumber", infoCust.getCustomerPhoneNumber());
        editor.putString("zipCode", infoCust.getZipCode());
        editor.putString("province", infoCust.getProvince());
        editor.apply();

    }

    public static void setForceNotifications(Context context, Boolean forceNotifications) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isForceNotifications", forceNotifications);
        editor.apply();
    }


    public String getAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);

        Account account = findPersonalAccount(accountManager);

        return account != null? account.name : null;
    }


}
