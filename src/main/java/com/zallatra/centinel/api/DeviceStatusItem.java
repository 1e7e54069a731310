/*
 * Single status value for a device, read from a JSON object with deviceId, key, value and time.
 * fromJSON resolves the time text through AppUtils.parseTimestamp and then a plain date-time
 * pattern, and uses the current time when none is given. toJSON produces no output, so the type is
 * only read.
 */
package com.zallatra.centinel.api;

import android.util.Log;

import app.alerts.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusItem implements JSONSerializable,
		Serializable {

	public static final long serialVersionUID = 1L;
	
	public int deviceId;
	public String key;
	public String value;
	public Date time;

    public DeviceStatusItem() {}
	@Override
	public void fromJSON(JSONObject json) throws JSONException {
		
    			

	        // Missing or JSON null fields become 0 for deviceId and null for key and value.
	        if (json.has("deviceId") && !json.isNull("deviceId")) { deviceId = json.getInt("deviceId");} else { deviceId = 0;}
	        if (json.has("key") && !json.isNull("key")) { key = json.getString("key");} else { key = null;}
	        if (json.has("value") && !json.isNull("value")) { value = json.getString("value");} else { value = null;}
	        // time is cleared first so a failed parse below leaves it null instead of holding an
	        // earlier value.
	        time = null;
	        String stime = null;
	        if (json.has("time") && !json.isNull("time"))
	        {
	        	stime = json.getString("time");			
			} else { stime = null;}
			// AppUtils.parseTimestamp is tried first; on ParseException the "yyyy-MM-dd HH:mm:ss"
			// pattern is tried in the default time zone, and if both fail time stays null.
			if( stime != null )
			{
				try {
					Date parsed = AppUtils.parseTimestamp(stime);
					time = parsed;

				} catch (ParseException pe) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try{

						Date d = sdf.parse(stime);
						time= d;
					}catch (ParseException pe2){
						String stackTrace = Log.getStackTraceString(pe);
					}

				}
			}
			else
			{
				// A missing or JSON null time field stamps the item with the current time, which
				// differs from the null left by an unparseable time.
				time = new Date();
			}
	    }
	    
	    
	    @Override
	    public JSONObject toJSON()  {
			return null;
		}


}
