/*
 * Fills a trip record from a JSON object. Each field takes its key's value when present and not
 * JSON null, and is null otherwise. timeBegin and timeEnd arrive as strings and are converted to
 * Date through AppUtils.parseDate.
 */
package com.zallatra.centinel.api;

import android.util.Log;

import app.alerts.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements JSONSerializable, Serializable {

    public static final long serialVersionUID = 1L;

    public Integer trackId;
    public Integer deviceId;
    public String addressBegin;
    public String addressEnd;
    public Integer length;
    public Double latBegin;
    public Double latEnd;
    public Double lngBegin;
    public Double lngEnd;
    public Date timeBegin;
    public Date timeEnd;
    public Double totalFuel;
    public Double avgFuel;
    public Integer avgSpeed;

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {

        // getInt and getDouble coerce numeric strings and other number types; an uncoercible value
        // throws JSONException out of fromJSON, leaving the fields assigned before it already set.
        trackId = (json.has("trackId") && !json.isNull("trackId")) ? json.getInt("trackId") : null;

        deviceId = (json.has("deviceId") && !json.isNull("deviceId")) ? json.getInt("deviceId") : null;

        addressBegin = (json.has("addressBegin") && !json.isNull("addressBegin")) ? json.getString("addressBegin") : null;

        addressEnd = (json.has("addressEnd") && !json.isNull("addressEnd")) ? json.getString("addressEnd") : null;

        length = (json.has("length") && !json.isNull("length")) ? json.getInt("length") : null;

        latBegin = (json.has("latBegin") && !json.isNull("latBegin")) ? json.getDouble("latBegin") : null;

        latEnd = (json.has("latEnd") && !json.isNull("latEnd")) ? json.getDouble("latEnd") : null;

        lngBegin = (json.has("lngBegin") && !json.isNull("lngBegin")) ? json.getDouble("lngBegin") : null;

        lngEnd = (json.has("lngEnd") && !json.isNull("lngEnd")) ? json.getDouble("lngEnd") : null;

        totalFuel = (json.has("totalFuel") && !json.isNull("totalFuel")) ? json.getDouble("totalFuel") : null;

        avgFuel = (json.has("avgFuel") && !json.isNull("avgFuel")) ? json.getDouble("avgFuel") : null;

        avgSpeed = (json.has("avgSpeed") && !json.isNull("avgSpeed")) ? json.getInt("avgSpeed") : null;

        String begin = (json.has("timeBegin") && !json.isNull("timeBegin")) ? json.getString("timeBegin") : null;
        // Reset first, so a reused Track never keeps an earlier date when the key is missing or
        // parsing fails.
        timeBegin = null;
        if(begin!=null){
            try {
                // A ParseException is caught and leaves timeBegin null; the remaining fields are
                // still filled.
                timeBegin = AppUtils.parseDate(begin);
            } catch (ParseException e) {
                Log.getStackTraceString(e);
            }
        }
        // Parsed independently of timeBegin, so one date can be set while the other stays null.
        String end = (json.has("timeEnd") && !json.isNull("timeEnd")) ? json.getString("timeEnd") : null;
        timeEnd = null;
        if(end!=null){
            try {
                timeEnd = AppUtils.parseDate(end);
            } catch (ParseException e) {
                Log.getStackTraceString(e);
            }
        }

    }

}
