/*
 * Automatic-renewal details for a device read from a JSON object, with autoPay defaulting to 0 and
 * canSkip always set to 1; toJSON produces no output, so the type is only read.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewAutoInfo implements JSONSerializable,
        Serializable
{

    public Integer deviceId;
    public String expirationTime;
    public Integer autoPay;
    public String urlAutoPay;
    public Integer canSkip;
    public RenewAutoInfo()
    {


    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException
    {

        // Missing or JSON null keys set deviceId, expirationTime and urlAutoPay to null.
        if (json.has("deviceId") && !json.isNull("deviceId"))
        {
            deviceId = json.getInt("deviceId");
        } else
        {
            deviceId = null;
        }
        if (json.has("expirationTime") && !json.isNull("expirationTime"))
        {
            expirationTime = json.getString("expirationTime");
        } else
        {
            expirationTime = null;
        }

        if (json.has("urlAutoPay") && !json.isNull("urlAutoPay"))
        {
            urlAutoPay = json.getString("urlAutoPay");
        } else
        {
            urlAutoPay = null;
        }

        if (json.has("autoPay") && !json.isNull("autoPay"))
        {
            autoPay = json.getInt("autoPay");
        } else
        {
            // A missing autoPay counts as 0, not null.
            autoPay = 0;
        }

        // canSkip is not read from the JSON; every fill sets it to 1.
        canSkip = 1;
    }

    @Override
    public JSONObject toJSON()
    {
        // Always returns null; this type is only read from JSON.
        return null;
    }


}
