/*
 * Notification received from the service, read from JSON into an id, device, type code, time and
 * text fields, and ordered by time through Comparable. fromJSON parses the time text with an ISO
 * pattern and then a plain date-time pattern, and reads online and offline events as UTC. A
 * missing time, or one starting with "2010-10-10", becomes the current time. toJSON produces no
 * output, so the type is only read.
 */
package com.zallatra.centinel.api;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification implements JSONSerializable, Serializable, Comparable<Notification>
{

    public static final long serialVersionUID = 1L;

    /**
     * Type codes compared against the type field; TYPE_OFFLINE and TYPE_ONLINE change how the time
     * is parsed.
     */
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_THEFT = 1;
    public static final int TYPE_ECALL = 2;
    public static final int TYPE_TOWED_VEHICLE = 3;
    public static final int TYPE_IMPACT = 4;
    public static final int TYPE_SUSPICIOUS = 5;
    public static final int TYPE_DISCONNECTED = 6;
    public static final int TYPE_OFFLINE = 15;
    public static final int TYPE_ONLINE = 16;
    public static final int TYPE_LOW_FUEL = 20;
    public static final int TYPE_INVITATIONS = 108;
    public static final int TYPE_COMUNICATIONS_LINK = 109;

    public Long notificationId;
    public Integer deviceId;
    public Integer type;
    public Date time;
    public String param;
    public String link;

    public String titleCommunication;

    public Notification()
    {

    }

    public static final int TYPE_MAINTENANCE = 107;
    public static final int RATE_NOTIFICATION = 110;

    @Override
    public void fromJSON(JSONObject json) throws JSONException
    {

        if (json.has("notificationId") && !json.isNull("notificationId"))
        {
            notificationId = json.getLong("notificationId");
        } else
        {
            notificationId = null;
        }

        if (json.has("deviceId") && !json.isNull("deviceId"))
        {
            deviceId = json.getInt("deviceId");
        } else
        {
            deviceId = null;
        }

        if (json.has("type") && !json.isNull("type"))
        {
            type = json.getInt("type");
        } else
        {
            type = null;
        }

        // type must already be read here because it decides the time zone used for parsing.
        time = null;
        String stime = null;
        String timeZoneId = null;
        if (json.has("time") && !json.isNull("time"))
        {
            stime = json.getString("time");
        } else
        {
            stime = null;
        }

        // A time starting with "2010-10-10" is treated like a missing one and falls through to the
        // current time.
        if( stime != null && !stime.startsWith("2010-10-10") ) {
            // Filtro de fecha invalida
            try {
                // Only TYPE_OFFLINE (15) and TYPE_ONLINE (16) are parsed as UTC; every other type
                // uses the device's default zone, even though the pattern ends in a literal 'Z'.
                if( this.type != null && (this.type == Notification.TYPE_OFFLINE || this.type == Notification.TYPE_ONLINE) )
                    timeZoneId = "UTC";
                // Tries the form with milliseconds and a trailing literal Z first, for text such
                // as "yyyy-MM-ddTHH:mm:ss.SSSZ".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if( timeZoneId != null )
                    sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                Date d = sdf.parse(stime);
                time = d;
            } catch (ParseException pe) {
                try {
                    if( this.type != null && (this.type == Notification.TYPE_OFFLINE || this.type == Notification.TYPE_ONLINE) )
                        timeZoneId = "UTC";
                    // The fallback form has a space and no milliseconds; if it fails too, time is
                    // left null.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if( timeZoneId != null )
                        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                    Date d = sdf.parse(stime);
                    time = d;
                }catch (ParseException pe2){
                    String stackTrace = Log.getStackTraceString(pe);
                }

            }
        }
        else
        {
            // A missing or JSON null time, or the filtered date, sets time to now, so such
            // notifications sort as the newest.
            time = new Date();
        }
        if (json.has("param") && !json.isNull("param"))
        {
            param = json.getString("param");
        } else
        {
            // param, link and title default to empty strings rather than null, so callers can use
            // them without null checks.
            param = "";
        }
        if (json.has("link") && !json.isNull("link"))
        {
            link = json.getString("link");
        } else
        {
            link = "";
        }
        if (json.has("title") && !json.isNull("title"))
        {
            // The JSON key "title" feeds titleCommunication.
            titleCommunication = json.getString("title");
        } else
        {
            titleCommunication = "";
        }


    }


    @Override
    public JSONObject toJSON()
    {
        return null;
    }


    @Override
    public int compareTo(Notification event) {
        // Sorts by ascending time; if either time is null the pair compares as equal, so a
        // notification with a null time does not move relative to the one it is compared with.
        return (event.time == null || this.time == null) ? 0
                : this.time.compareTo(event.time);
    }

}
