package app.alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.zallatra.centinel.R;

import java.io.UnsupportedEncodingException;

public class AppUtils {

    public static final String[] OEM_BRANDS = {"xiaomi", "huawei", "meizu"};

    /**
     * Returns "en" only when the tag contains "en" and no "es"; everything else, e.g. "fr", maps
     * to "es".
     */
    public static String languageFor(String language) {
        language = language.toLowerCase();
        return !language.contains("es") && language.contains("en") ? "en" : "es";
    }

    /**
     * The float result is truncated, e.g. 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static String base64Encode(String s) {
        String envioEncriptado = "";
        try {
            byte[] data = s.getBytes("UTF-8");
            // Flag 0 is Base64.DEFAULT, so the output wraps long input across lines and ends with
            // a newline.
            byte[] encoded = Base64.encode(data, 0);
            return new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            // If UTF-8 encoding fails, the result is an empty string rather than null.
            return envioEncriptado;
        }
    }

    /**
     * Straight-line distance in metres; "gps" is only a provider label, and no location fix is
     * requested.
     */
    public static float distanceBetween(LatLng p1, LatLng p2) {
        Location l1 = new Location("gps");
        Location l2 = new Location("gps");

        l1.setLatitude(p1.latitude);
        l1.setLongitude(p1.longitude);

        l2.setLatitude(p2.latitude);
        l2.setLongitude(p2.longitude);

        return l1.distanceTo(l2);
    }

    /**
     * The name is lowercased and the first fragment it contains decides the icon, so list order
     * settles overlaps; unmatched names get the generic icon.
     */
    public static int fuelStationIcon(String name) {
        name = name.toLowerCase();
        if (name.contains("agla"))    return R.drawable.agla;
        if (name.contains("alcampo"))     return R.drawable.alcampo;
        if (name.contains("autonetoil"))  return R.drawable.autonetoil;
        if (name.contains("avia"))    return R.drawable.avia;
        if (name.contains("ballenoil"))   return R.drawable.ballenoil;
        if (name.contains("bonarea")) return R.drawable.bonarea;
        if (name.contains("bp"))  return R.drawable.bp;
        if (name.contains("campsa"))  return R.drawable.campsa;
        if (name.contains("carrefour"))   return R.drawable.carrefour;
        if (name.contains("cepsa"))   return R.drawable.cepsa;
        if (name.contains("disa"))    return R.drawable.disa;
        if (name.contains("eleclerc"))    return R.drawable.eleclerc;
        if (name.contains("eroski"))  return R.drawable.eroski;
        if (name.contains("esclatoil"))   return R.drawable.esclatoil;
        if (name.contains("esso"))    return R.drawable.esso;
        if (name.contains("evolution"))   return R.drawable.evolution;
        if (name.contains("galp"))    return R.drawable.galp;
        if (name.contains("iberdoex"))    return R.drawable.iberdoex;
        if (name.contains("meroil"))  return R.drawable.meroil;
        if (name.contains("pcan"))    return R.drawable.pcan;
        if (name.contains("petromiralles"))   return R.drawable.petromiralles;
        if (name.contains("petronor"))    return R.drawable.petronor;
        if (name.contains("repostar"))    return R.drawable.repostar;
        if (name.contains("repsol"))  return R.drawable.repsol;
        if (name.contains("shell"))   return R.drawable.shell;
        if (name.contains("simply"))      return R.drawable.simply;
        if (name.contains("texaco"))  return R.drawable.texaco;
        if (name.contains("tgas"))    return R.drawable.tgas;
        if (name.contains("valcarce"))    return R.drawable.valcarce;
        // Default Icon
        return R.drawable.generic;
    }

    public static Boolean isLocationEnabled2(Context context) {
        // From API 28 the manager answers directly; older releases read the LOCATION_MODE secure
        // setting, treating a missing value as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public static void saveDeviceImage(Context context, Integer deviceid, String uri) {
        String tmp = ".....deviceid: " + deviceid;

        // Read preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        // One key per device id; getDeviceImage must build the same string to read it back.
        String key = "deviceImage" + deviceid;

        // Save preferences
        editor.putString(key, uri);
        // apply() writes to disk asynchronously, but the new value is visible to readers at once.
        editor.apply();
    }

    public static Uri getDeviceImage(Context context, Integer deviceid) {
        String tmp = ".....deviceid: " + deviceid;
        try {
            String key = "deviceImage" + deviceid;

            // Read preferences
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing entry is still parsed, so the result is non-null; null comes only when
            // reading or parsing throws.
            String sUri = settings.getString(key, "");
            return Uri.parse(sUri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
