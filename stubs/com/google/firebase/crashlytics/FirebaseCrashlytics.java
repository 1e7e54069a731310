// Stand-in for Firebase Crashlytics: keeps the custom keys and writes recorded exceptions, with
// those keys, to the Android log while collection is on.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new TreeMap<>();
    private volatile boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            synchronized (customKeys) {
                Log.w(TAG, "non-fatal exception, keys " + customKeys, throwable);
            }
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The flag is kept only in memory for this process, while the real SDK stores the setting
        // across app launches.
        collectionEnabled = enabled;
    }
}
