/*
 * Static helpers for the app's screens: language choice, dp conversion, Base64, map distances,
 * fuel-station icons, location checks, per-device image URIs in the default shared preferences,
 * server date parsing and formatting, dialogs, keyboard hiding, height animations, navigation
 * intents and a segment-crossing test. The class holds no state of its own. saveDeviceImage and
 * getDeviceImage share the key "deviceImage" plus the id, deviceName reads the SessionManager
 * singleton's device list, and parseDate tries parseTimestamp before its fallbacks. intersect
 * builds on the private side and onSegment helpers over LineSegment and Point.
 */
package app.alerts;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.zallatra.centinel.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.animation.HeightUpdateListener;
import app.animation.LayoutHeightListener;
import app.animation.VisibilityHideListener;
import app.dialog.AlertDialog1Btn;
import app.ui2.SessionManager;
import com.zallatra.centinel.api.Device;

public class AppUtils {

    public static final String[] OEM_BRANDS = {"xiaomi", "huawei", "meizu"};

    /**
     * Returns "en" only when the lowercased text contains "en" and not "es"; every other input
     * gives "es". For example, "en-US" gives "en", "es-ES" gives "es" and "fr" gives "es". The
     * argument must be non-null.
     */
    public static String languageFor(String language) {
        language = language.toLowerCase();
        return !language.contains("es") && language.contains("en") ? "en" : "es";
    }

    /**
     * Scales by the display density and truncates toward zero: 10 dp at density 2.75 is 27.5,
     * returned as 27.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static String base64Encode(String s) {
        try {
            byte[] data = s.getBytes("UTF-8");
            // Base64.DEFAULT wraps long input across lines and ends the output with a newline.
            byte[] encoded = Base64.encode(data, Base64.DEFAULT);
            return new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return "";
        }
    }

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
     * Lowercases the name and returns the icon of the first check that matches, so the order of
     * the checks decides for names that contain more than one substring. Short substrings also
     * match inside longer words. An unmatched name gets the generic icon, and the name must be
     * non-null.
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

    /**
     * From API 28 this asks LocationManager directly; older versions read the secure LOCATION_MODE
     * setting, where a missing value counts as off.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * Stores the URI text under "deviceImage" plus the id, so id 42 uses "deviceImage42". apply
     * updates the in-memory preferences at once and writes to disk later, so an immediate
     * getDeviceImage already sees the new value.
     */
    public static void saveDeviceImage(Context context, Integer deviceid, String uri) {
        // Read preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String key = "deviceImage" + deviceid;

        // Save preferences
        editor.putString(key, uri);
        editor.apply();
    }

    public static Uri getDeviceImage(Context context, Integer deviceid) {
        try {
            String key = "deviceImage" + deviceid;

            // Read preferences
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String sUri = settings.getString(key, "");
            // A device with nothing saved gets Uri.parse of the empty default. null comes back
            // only when reading or parsing throws.
            return Uri.parse(sUri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Dates that were never set come from the server as null, "" or 0000-00-00 00:00:00.
     */
    public static boolean isDateEmpty(String date) {
        return isEmpty(date) || date.startsWith("0000-00-00");
    }

    /**
     * Server timestamps in UTC, e.g. 2024-07-03T10:15:00.000Z.
     */
    public static Date parseTimestamp(String s) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is a quoted literal, not a zone, so UTC has to be set here;
        // without it the time would be read in the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(s);
    }

    /**
     * Server dates come as UTC timestamps, with or without the 'T', or as a plain day.
     */
    public static Date parseDate(String s) throws ParseException {
        try {
            return parseTimestamp(s);
        } catch (ParseException e) {
            // The shape is chosen from the length and the character at index 10. Ten characters or
            // fewer means a day only, 'T' there means a date-time without milliseconds, and
            // anything else means date, space, time. These fallbacks set no zone, so they read in
            // the device's default zone, and input that fits none throws ParseException.
            String pattern = s.length() <= 10 ? "yyyy-MM-dd" : s.charAt(10) == 'T' ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(pattern, Locale.US).parse(s);
        }
    }

    /**
     * yyyy-MM-dd[ HH:mm:ss] to dd-MM-yyyy; an unreadable date gives "".
     */
    public static String formatDay(String date) {
        try {
            // parse reads from the start and ignores trailing text, so a time after the day is
            // dropped and "yyyy-MM-dd HH:mm:ss" input yields only dd-MM-yyyy. Null or unreadable
            // input lands in the catch.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The session's name for a device id; the id itself when the device is not in the session.
     */
    public static String deviceName(int deviceId) {
        for (Device device : SessionManager.getInstance().devices) {
            // deviceId is checked for null first because comparing a null Integer with an int
            // would throw. A matching device with an empty name is passed over, so a later device
            // with the same id and a name can still be returned.
            if (device.deviceId != null && device.deviceId == deviceId && !isEmpty(device.name)) return device.name;
        }
        return String.valueOf(deviceId);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View gives the call a view to take a window token from.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The app's one-button message dialog, shown at once.
     */
    public static void showMessage(Context context, String title, String message) {
        new AlertDialog1Btn(context, title, message).dialog.show();
    }

    /**
     * An info dialog with HTML text, built but not shown; closeOnTouchOutside lets a tap outside
     * close it.
     */
    public static Dialog htmlDialog(Activity activity, String html, boolean closeOnTouchOutside) {
        AlertDialog1Btn alert = new AlertDialog1Btn(activity);
        alert.titleText.setVisibility(View.GONE);
        alert.descriptionText.setText(Html.fromHtml(html));
        alert.dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
        return alert.dialog;
    }

    /**
     * Shows the view and grows it from 0 to its measured height.
     */
    public static void expand(View view) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height. The parent must already be laid out, because a zero width would give the wrong
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // The height is set to 0 before the view is made visible, so it starts collapsed rather
        // than at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new HeightUpdateListener(view));
        animator.start();
    }

    /**
     * Shrinks the view to 0 and hides it.
     */
    public static void collapse(View view) {
        // Starts from the last measured height, so the view must have been measured before. The
        // listeners receive each animated value and the end of the animation.
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        animator.addUpdateListener(new LayoutHeightListener(view));
        animator.addListener(new VisibilityHideListener(view));
        animator.start();
    }

    /**
     * Walking directions to the position in the maps app.
     */
    public static void navigateTo(Activity activity, LatLng position) {
        // Builds a google.navigation URI with the coordinates as decimal text and mode=w, bound to
        // the package set below. startActivity throws ActivityNotFoundException when that package
        // is not installed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("google.navigation:q=%s,%s&mode=w", position.latitude, position.longitude)));
        intent.setPackage("com.google.android.apps.maps");
        activity.startActivity(intent);
    }

    /**
     * Whether two segments cross or touch: each one's end points lie on opposite sides of the
     * other, or one end point lies on the other segment.
     */
    public static boolean intersect(LineSegment a, LineSegment b) {
        // d1 and d2 tell which side of b each end of a lies on, and d3 and d4 do the same for b
        // against a. For a from (0,0) to (2,2) and b from (0,2) to (2,0), the values are d1=-4,
        // d2=4, d3=4 and d4=-4. Both products are negative, so the segments cross.
        double d1 = side(b, a.start), d2 = side(b, a.end), d3 = side(a, b.start), d4 = side(a, b.end);
        if (d1 * d2 < 0 && d3 * d4 < 0) return true;
        // A zero value means the point is collinear with the other segment, and it counts only if
        // it also lies in that segment's bounding box. For a (0,0)-(1,0) and b (1,0)-(2,0), d2 is
        // 0 and (1,0) is in b's box, so the segments touch.
        return (d1 == 0 && onSegment(b, a.start)) || (d2 == 0 && onSegment(b, a.end))
                || (d3 == 0 && onSegment(a, b.start)) || (d4 == 0 && onSegment(a, b.end));
    }

    /**
     * Cross product of the segment's direction and the vector from its start to p. It is positive
     * when p lies to the left (counterclockwise), negative to the right and zero on the line.
     */
    private static double side(LineSegment s, Point p) {
        return (s.end.x - s.start.x) * (p.y - s.start.y) - (s.end.y - s.start.y) * (p.x - s.start.x);
    }

    /**
     * A bounding-box test, which means "on the segment" only because intersect calls it just for
     * points already found collinear.
     */
    private static boolean onSegment(LineSegment s, Point p) {
        Point[] bounds = s.bounds();
        return p.x >= bounds[0].x && p.x <= bounds[1].x && p.y >= bounds[0].y && p.y <= bounds[1].y;
    }
}
