/*
 * Keyed map of status values for one device, built from a JSON object whose "status" member holds
 * key/value pairs. fromJSON replaces the whole map, wrapping each pair in a DeviceStatusItem
 * stamped with the epoch time. updateDeviceStatus then overwrites single entries by key, and
 * toJSON produces no output.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus implements JSONSerializable, Serializable {

	public static final long serialVersionUID = 1L;
	public int deviceId;
	public HashMap<String, DeviceStatusItem> status;

    public DeviceStatus() {
   	    // A new object uses -1 for deviceId, while fromJSON uses 0 when the key is missing, so the
   	    // two states can be told apart.
   	    deviceId            = -1;
        status              = new HashMap<String, DeviceStatusItem>();
	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException {

		if (json.has("deviceId") && !json.isNull("deviceId")) {
			this.deviceId = json.getInt("deviceId");
		} else { this.deviceId = 0;}

		// The map is rebuilt on every call, so entries from an earlier fill or from
		// updateDeviceStatus are dropped.
		status = new HashMap<String, DeviceStatusItem>();
		JSONObject subjson = null;
		
		if (json.has("status") && !json.isNull("status")) {
			subjson = json.getJSONObject("status");
		} else { subjson = null;}
		
    	if ( subjson != null)
    	{
    		Iterator<?> keys = subjson.keys();
    		while( keys.hasNext() )
    		{
    			String key = (String)keys.next();
				String v = subjson.getString(key);
    			DeviceStatusItem item = new DeviceStatusItem();
    			// Each item copies the parent deviceId, which was set just above, so this must
    			// stay after the deviceId read.
    			item.deviceId = this.deviceId;
    			item.key = key;
    			item.value = v;    			
    			// Items built here carry Date(0), the epoch, as their time, since the status
    			// object supplies no timestamp.
    			item.time = new Date(0); 
				status.put(key, item);
    		}
    	}
	}


	@Override
	public JSONObject toJSON()  {
		// Always returns null; this type is only read from JSON.
		return null;
	}
	public void updateDeviceStatus(DeviceStatusItem item) {
		// An item whose key is already present replaces the old entry, so the map keeps one value
		// per key.
		status.put(item.key, item);
	}

}
