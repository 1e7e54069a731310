/*
 * Renewal status for one device, read from a JSON object with expiry flag, remaining days and
 * renewal URL; toJSON produces no output, so the type is only read.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewInfo implements JSONSerializable,
        Serializable
{

	public static final long serialVersionUID = 1L;

	public Integer deviceId;
	/**
	 * A primitive boolean, so a missing or JSON null "expired" reads as false rather than unknown.
	 */
	public boolean expired;
	public Integer remainingDays;
	public String renewUrl;

	public RenewInfo(){


	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException
	{

		if (json.has("deviceId") && !json.isNull("deviceId"))
		{
			deviceId = json.getInt("deviceId");
		} else
		{
			deviceId = null;
		}

		if (json.has("expired") && !json.isNull("expired"))
		{
			expired = json.getBoolean("expired");
		} else
		{
			expired = false;
		}

		// remainingDays stays a nullable Integer, so an absent value is null instead of 0.
		if (json.has("remainingDays") && !json.isNull("remainingDays"))
		{
			remainingDays = json.getInt("remainingDays");
		} else
		{
			remainingDays = null;
		}

		if (json.has("renewUrl") && !json.isNull("renewUrl"))
		{
			renewUrl = json.getString("renewUrl");
		} else
		{
			renewUrl = null;
		}
	}


	@Override
	public JSONObject toJSON()
	{
		// Always returns null; this type is only read from JSON.
		return null;
	}



}
