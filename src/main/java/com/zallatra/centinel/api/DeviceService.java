/*
 * Per-device service entry with type, expiry and renewal data that maps to and from org.json
 * objects. fromJSON sets all five fields, clearing those the input lacks, and toJSON writes back
 * only the fields that are not null.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService implements JSONSerializable, Serializable {
	public Integer 	deviceId;
	public Integer 	type;
	public String 	expirationTime;
	public Integer 	renewable;
	public String 	renewUrl;

	@Override
	public void fromJSON(JSONObject json) throws JSONException {

		// A key that is absent or JSON null leaves its field null, so a refill from a smaller
		// object clears earlier values.
		if (json.has("deviceId") && !json.isNull("deviceId")) {
			this.deviceId = json.getInt("deviceId");
		} else { this.deviceId = null;}

		if (json.has("type") && !json.isNull("type")) {
			this.type = json.getInt("type");
		} else { this.type = null;}

		if (json.has("expirationTime") &&
				!json.isNull("expirationTime")) {
			this.expirationTime = json.getString("expirationTime");
		} else { this.expirationTime = null;}

		if (json.has("renewable") && !json.isNull("renewable")) {
			this.renewable = json.getInt("renewable");
		} else { this.renewable = null;}

		if (json.has("renewUrl") && !json.isNull("renewUrl")) {
			this.renewUrl = json.getString("renewUrl");
		} else { this.renewUrl = null;}
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		// Null fields are skipped, so an object read from JSON and written back again carries only
		// the keys the input had with non-null values.
		JSONObject json = new JSONObject();
		if (deviceId != null) {
			json.put("deviceId", deviceId);
		}
		if (type != null) {
			json.put("type", type);
		}
		if (expirationTime != null) {
			json.put("expirationTime", expirationTime);
		}
		if (renewable != null) {
			json.put("renewable", renewable);
		}
		if (renewUrl != null) {
			json.put("renewUrl", renewUrl);
		}
		return json;
	}
}
