/*
 * Device configuration holder for speed, impact and suspicious-activity thresholds, track limits
 * and an alerts value. fromJSON fills every field from a JSON object, clearing those the input
 * lacks, and the copy constructor clones one instance into another. toJSON writes only the fields
 * that are set and never writes deviceId, so its output is narrower than what fromJSON accepts.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettings implements JSONSerializable,
		Serializable {

	public static final long serialVersionUID = 1L;
	
	public Integer 	deviceId;
	public Integer  maxSpeed; 
	public Integer  thSuspicious;
	public Integer  thImpact;
	public String   name;
	public Integer  trackTimeout;
	public Integer  trackMinLength;
	public Long     alertsSettings;

	
	/**
	 * All fields start null, so toJSON on a new instance yields an empty object.
	 */
	public DeviceSettings()
	{
		
	}
	
	/**
	 * Copies each field reference one to one; the wrapper types are immutable, so later changes to
	 * either object do not affect the other, and a null obj throws NullPointerException.
	 */
	public DeviceSettings( DeviceSettings obj)
	{
		this.deviceId     = obj.deviceId;
		this.name         = obj.name;
		this.trackTimeout = obj.trackTimeout;
		this.trackMinLength=obj.trackMinLength;
		this.alertsSettings=obj.alertsSettings;
		this.thSuspicious = obj.thSuspicious;
		this.thImpact     = obj.thImpact;
		this.maxSpeed     = obj.maxSpeed;
	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException {
		

	        // Every field is reassigned: a missing or JSON null key sets it to null instead of
	        // keeping the earlier value.
	        if (json.has("deviceId") && !json.isNull("deviceId")) { 
	        	this.deviceId = json.getInt("deviceId");
			} else { this.deviceId = null;}
	        
	        if (json.has("name") && !json.isNull("name")) {
	        	this.name = json.getString("name");
			} else { this.name = null;}
	        
	        if (json.has("trackTimeout") && !json.isNull("trackTimeout")) {
	        	this.trackTimeout = json.getInt("trackTimeout");
			} else { this.trackTimeout = null;}
	        
	        if (json.has("trackMinLength") && !json.isNull("trackMinLength")) {
	        	this.trackMinLength = json.getInt("trackMinLength");
			} else { this.trackMinLength = null;}
	        
	        // alertsSettings is read with getLong because the field is a Long; the other numbers
	        // use getInt.
	        if (json.has("alertsSettings") && !json.isNull("alertsSettings")) {
	        	this.alertsSettings = json.getLong("alertsSettings");
			} else { this.alertsSettings = null;}
	        
	        if (json.has("thSuspicious") && !json.isNull("thSuspicious")) {
	        	this.thSuspicious = json.getInt("thSuspicious");
			} else { this.thSuspicious = null;}
	        
	        if (json.has("thImpact") && !json.isNull("thImpact")) {
	        	this.thImpact = json.getInt("thImpact");
			} else { this.thImpact = null;}

	        if (json.has("maxSpeed") && !json.isNull("maxSpeed")) {
	        	this.maxSpeed = json.getInt("maxSpeed");
			} else { this.maxSpeed = null;}
	        
	        
	    }



	@Override
	public JSONObject toJSON() throws JSONException {
		// deviceId is never written here, and each null field is skipped, so only the non-null
		// settings among the other seven fields appear in the result.
		JSONObject json			= new JSONObject();

		if ( 	null != this.name)				json.put("name", 				this.name);
		if ( 	null != this.trackTimeout)		json.put("trackTimeout", 		this.trackTimeout);
		if ( 	null != this.trackMinLength)	json.put("trackMinLength", 		this.trackMinLength);
		if ( 	null != this.alertsSettings)	json.put("alertsSettings", 		this.alertsSettings);
		if ( 	null != this.thSuspicious)		json.put("thSuspicious", 		this.thSuspicious);
		if ( 	null != this.thImpact)			json.put("thImpact", 			this.thImpact);
		if ( 	null != this.maxSpeed)			json.put("maxSpeed", 			this.maxSpeed);
		
		return json;

	}


}
