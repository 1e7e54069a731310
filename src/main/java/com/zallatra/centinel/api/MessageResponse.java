/*
 * Result of a device-related message call holding deviceId, name and a success flag, read from and
 * written to org.json objects.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse implements JSONSerializable, Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Here deviceId is text read with getString, unlike the Integer deviceId in the other models.
     */
    public String deviceId;
    public String name;
    public Boolean success;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Missing or JSON null keys set their field to null, so success is null, not false, when
        // the response omits it.
        if (json.has("deviceId") && !json.isNull("deviceId")) {
            deviceId = json.getString("deviceId");
        } else {
            deviceId = null;
        }
        if (json.has("name") && !json.isNull("name")) {
            name = json.getString("name");
        } else {
            name = null;
        }
        if (json.has("success") && !json.isNull("success")) {
            success = json.getBoolean("success");
        } else {
            success = null;
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // org.json drops a key whose value is null, so unset fields are left out of the output.
        return new JSONObject()
                .put("deviceId", deviceId)
                .put("name", name)
                .put("success", success)
                ;
    }
}
