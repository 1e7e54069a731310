/*
 * Contract for model types that fill themselves from, and write themselves to, org.json objects.
 */
package com.zallatra.centinel.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONSerializable {
	  public void   fromJSON(JSONObject jsonObject) throws JSONException;
	  public JSONObject toJSON() throws JSONException;
}
