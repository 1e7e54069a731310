/*
 * Maps numeric notification codes to a sound, an icon and a text resource, maps sound resources to
 * a name suffix and a display color, and reads or flips the forced-notifications flag kept by
 * SessionManager. Each lookup builds its table again on every call and falls back when a code is
 * missing: -1 for sound, the info icon for icons and NOTIFICATION_0 for text. soundSuffix and
 * colorForSound take the ids that soundForCode returns, including its -1. Every code in the public
 * code arrays has an entry in all three tables.
 */
package app.alerts;

import android.content.Context;
import android.graphics.Color;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;

import java.util.HashMap;

public class AlertCodes {

    /**
     * The codes listed in these groups all appear in the sound, icon and text tables below, so
     * none of them reaches a fallback.
     */
    public static final int[] KNOWN_CODES = {1, 3, 4, 5, 10, 15, 17, 18, 19, 20, 21, 22};
    public static final Integer[] ALARM_CODES = {103, 104};
    public static final Integer[] WARNING_CODES = {100, 101, 102};
    public static final Integer[] LOCATION_CODES = {105};

    /** Raw sound resource for a notification code, or -1 if the code is unknown */
    public static Integer soundForCode(Integer code) {
        // A new map is filled on each call. A code with no entry, such as 106, or a null code
        // makes get return null, which becomes -1.
        HashMap<Integer, Integer> sounds = new HashMap<>();
        sounds.put(0, R.raw.alert_green);
        sounds.put(1, R.raw.alert_red_long);
        sounds.put(2, R.raw.alert_red_long);
        sounds.put(3, R.raw.alert_red_long);
        sounds.put(4, R.raw.alert_red);
        sounds.put(5, R.raw.alert_yellow);
        sounds.put(6, R.raw.alert_yellow);
        sounds.put(7, R.raw.alert_yellow);
        sounds.put(8, R.raw.alert_green);
        sounds.put(9, R.raw.alert_red_long);
        sounds.put(10, R.raw.alert_green);
        sounds.put(11, R.raw.alert_green);
        sounds.put(12, R.raw.alert_yellow);
        sounds.put(13, R.raw.alert_red);
        sounds.put(14, R.raw.alert_green);
        sounds.put(15, R.raw.alert_yellow);
        sounds.put(16, R.raw.alert_green);
        sounds.put(17, R.raw.alert_green);
        sounds.put(18, R.raw.alert_green);
        sounds.put(19, R.raw.alert_green);
        sounds.put(20, R.raw.alert_yellow);
        sounds.put(21, R.raw.alert_green);
        sounds.put(22, R.raw.alert_green);
        sounds.put(100, R.raw.alert_green);
        sounds.put(101, R.raw.alert_green);
        sounds.put(102, R.raw.alert_green);
        sounds.put(103, R.raw.alert_green);
        sounds.put(104, R.raw.alert_green);
        sounds.put(105, R.raw.alert_green);
        sounds.put(107, R.raw.alert_green);
        sounds.put(108, R.raw.alert_green);
        sounds.put(109, R.raw.alert_blue);
        sounds.put(110, R.raw.alert_blue);
        sounds.put(999, R.raw.alert_green);

        Integer soundId = sounds.get(code);
        // -1 is not a resource id. Passed on, it gives "_CUSTOM" from soundSuffix (no case
        // matches) and GREEN from colorForSound (not 0, so the default branch).
        return soundId == null ? -1 : soundId;
    }

    /** Drawable icon for a notification code, with a generic info icon as fallback */
    public static Integer iconForCode(Integer code) {
        HashMap<Integer, Integer> icons = new HashMap<>();
        icons.put(0, R.drawable.notif_li_info);
        icons.put(1, R.drawable.notif_li_intento_robo);
        icons.put(2, R.drawable.notif_li_info);
        icons.put(3, R.drawable.notif_li_vehiculo_remolcado);
        icons.put(4, R.drawable.ic_nt_impact_detect);
        icons.put(5, R.drawable.ic_nt_suspicious_activity);
        icons.put(6, R.drawable.ic_nt_disconnect_battery);
        icons.put(7, R.drawable.notif_li_bateria_baja);
        icons.put(8, R.drawable.notif_li_info);
        icons.put(9, R.drawable.ic_nt_obd_blocked);
        icons.put(10, R.drawable.ic_nt_engine_on);
        icons.put(11, R.drawable.notif_li_info);
        icons.put(12, R.drawable.ic_nt_limit_exceeded);
        icons.put(13, R.drawable.ic_nt_geofence_exit);
        icons.put(14, R.drawable.notif_li_info);
        icons.put(15, R.drawable.ic_nt_coverage_null);
        icons.put(16, R.drawable.notif_li_conexion_recuperada);
        icons.put(17, R.drawable.ic_nt_obd_connect_on);
        icons.put(18, R.drawable.ic_nt_engine_off);
        icons.put(19, R.drawable.ic_nt_fuel_up);
        icons.put(20, R.drawable.ic_nt_fuel_down);
        icons.put(21, R.drawable.nt_moving_vehicle);
        icons.put(22, R.drawable.nt_vehicle_stopped);
        icons.put(100, R.drawable.notif_li_info);
        icons.put(101, R.drawable.notif_li_info);
        icons.put(102, R.drawable.notif_li_info);
        icons.put(103, R.drawable.notif_li_info);
        icons.put(104, R.drawable.notif_li_info);
        icons.put(105, R.drawable.notif_li_info);
        icons.put(107, R.drawable.ic_menu_mantenimientos);
        icons.put(108, R.drawable.ic_regalo_cc);
        icons.put(109, R.drawable.ic_nt_info);
        icons.put(110, R.drawable.ic_nt_rate);
        icons.put(999, R.drawable.notif_li_info);
        // Code 85 appears only in this table, so its sound is -1 and its text falls back to
        // NOTIFICATION_0.
        icons.put(85, R.drawable.notif_li_info);

        Integer iconId = icons.get(code);
        // The fallback is the same icon that codes 0, 2, 8 and others map to, so a missing code
        // cannot be told apart from those by its icon.
        return iconId == null ? R.drawable.notif_li_info : iconId;
    }

    /** String resource for a notification code, with NOTIFICATION_0 as fallback */
    public static Integer textForCode(Integer code) {
        // Codes 107 and 109 have sound and icon entries but none here, so they get NOTIFICATION_0,
        // the same text as code 0 or any unknown code.
        HashMap<Integer, Integer> texts = new HashMap<>();
        texts.put(0, R.string.NOTIFICATION_0);
        texts.put(1, R.string.NOTIFICATION_1);
        texts.put(2, R.string.NOTIFICATION_2);
        texts.put(3, R.string.NOTIFICATION_3);
        texts.put(4, R.string.NOTIFICATION_4);
        texts.put(5, R.string.NOTIFICATION_5);
        texts.put(6, R.string.NOTIFICATION_6);
        texts.put(7, R.string.NOTIFICATION_7);
        texts.put(8, R.string.NOTIFICATION_8);
        texts.put(9, R.string.NOTIFICATION_9);
        texts.put(10, R.string.NOTIFICATION_10);
        texts.put(11, R.string.NOTIFICATION_11);
        texts.put(12, R.string.NOTIFICATION_12);
        texts.put(13, R.string.NOTIFICATION_13);
        texts.put(14, R.string.NOTIFICATION_14);
        texts.put(15, R.string.NOTIFICATION_15);
        texts.put(16, R.string.NOTIFICATION_16);
        texts.put(17, R.string.NOTIFICATION_17);
        texts.put(18, R.string.NOTIFICATION_18);
        texts.put(19, R.string.NOTIFICATION_19);
        texts.put(20, R.string.NOTIFICATION_20);
        texts.put(21, R.string.NOTIFICATION_21);
        texts.put(22, R.string.NOTIFICATION_22);

        texts.put(100, R.string.NOTIFICATION_100);
        texts.put(101, R.string.NOTIFICATION_101);
        texts.put(102, R.string.NOTIFICATION_102);
        texts.put(103, R.string.NOTIFICATION_103);
        texts.put(104, R.string.NOTIFICATION_104);
        texts.put(105, R.string.NOTIFICATION_105);
        texts.put(108, R.string.NOTIFICATION_108);
        texts.put(110, R.string.NOTIFICATION_110);
        texts.put(999, R.string.NOTIFICATION_999);

        Integer textId = texts.get(code);
        return textId == null ? R.string.NOTIFICATION_0 : textId;
    }

    /**
     * Only the five bundled sounds have their own suffix; any other id, including -1 from
     * soundForCode, gives "_CUSTOM".
     */
    public static String soundSuffix(int soundResourceId) {
        switch (soundResourceId) {
            case R.raw.alert_red_long: return "_RED_LONG";
            case R.raw.alert_green: return "_GREEN";
            case R.raw.alert_red: return "_RED";
            case R.raw.alert_yellow: return "_YELLOW";
            case R.raw.alert_blue: return "_BLUE";
            default: return "_CUSTOM";
        }
    }

    /**
     * Unknown ids, including -1 from soundForCode, fall to the default and show green; only 0 and
     * the two red sounds give red.
     */
    public static int colorForSound(int soundResourceId) {
        // No sound resource is shown in red
        if (soundResourceId == 0) return Color.RED;
        switch (soundResourceId) {
            case R.raw.alert_red: return Color.RED;
            case R.raw.alert_yellow: return Color.YELLOW;
            case R.raw.alert_red_long: return Color.RED;
            case R.raw.alert_green: return Color.GREEN;
            case R.raw.alert_blue: return Color.BLUE;
            default: return Color.GREEN;
        }
    }

    /** The message for the current forced-alerts setting, read without flipping it */
    public static String statusText(Context context) {
        // Reports the state as it is now, whereas toggleAdjustStatus below reports the state it is
        // about to switch to.
        return SessionManager.getForceNotifications(context)
                ? context.getResources().getString(R.string.nt_adjust_activated)
                : context.getResources().getString(R.string.nt_adjust_disabled);
    }

    /**
     * Toggle adjust (forceNotifications) and return the adjust status message, for informing the user
     * @param context context
     * @return The message for informing the user
     */
    public static String toggleAdjustStatus(Context context) {
        // The message is chosen from the value before the write and describes the state after it:
        // a current true gives the disabled message, and the next line sets false.
        String adjustStatus = SessionManager.getForceNotifications(context)
                ? context.getResources().getString(R.string.nt_adjust_disabled)
                : context.getResources().getString(R.string.nt_adjust_activated);
        // Writes the negation of the value read here, so two calls in a row restore the original
        // setting.
        SessionManager.setForceNotifications(context, !SessionManager.getForceNotifications(context));
        return adjustStatus;
    }
}
