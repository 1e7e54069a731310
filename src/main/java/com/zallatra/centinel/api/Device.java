/*
 * Vehicle device record that converts to and from org.json objects and can be passed as a
 * Serializable. fromJSON overwrites every field it knows from the given object, so one instance
 * can be refilled from successive responses. toJSON writes the same keys back out, and org.json
 * drops any key whose value is null. The isCRA flag sits outside both conversions and keeps
 * whatever value the caller assigns.
 */
package com.zallatra.centinel.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements JSONSerializable,
		Serializable {

	public static final long serialVersionUID = 1L;

	public Integer 	deviceId;
	public String 	name;
	public String 	serial;
	public String 	plate;
	public String 	brand;
	public String 	model;
	public String 	year;
	public Integer 	disabled;
	public Integer 	paymentExpired;
	public Integer 	autoPay;
	public String 	expirationTime;
	public String 	renewUrl;
	public Integer 	renewable;
	public String   urlAutoPay;
	/**
	 * Not read or written by fromJSON, toJSON or reset, so it defaults to false and survives a
	 * refill from JSON.
	 */
	public Boolean isCRA = false;
	public Device(){
		// reset nulls most fields but sets paymentExpired, renewable and autoPay to 0, so a new
		// empty device reports those three as 0 rather than null.
		reset();
	}

	/**
	 * Constructor con los valores mínimos obligatorios
	 * @param id
	 * @param name
	 * @param serial
	 * @param brand
	 * @param model
	 * @param plate
	 * @param expTime
	 */
	public Device(final Integer id, final String name, final String serial,
			final String brand, final String model, final String plate,
			final String expTime) {
		// reset is not called here, so year, disabled, paymentExpired, autoPay, renewable,
		// renewUrl and urlAutoPay stay null; only isCRA gets its false initializer.
		this.deviceId = id;
		this.name = name;
		this.serial = serial;
		this.brand = brand;
		this.model = model;
		this.plate = plate;
		this.expirationTime = expTime;
	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException {
	        
	        // Each key that is missing or JSON null sets its field to null, so fields the response
	        // leaves out are cleared, not kept from earlier data.
	        if (json.has("deviceId") && !json.isNull("deviceId")) { 
	        	this.deviceId = json.getInt("deviceId");
			} else { this.deviceId = null;}
	        
	        if (json.has("name") && !json.isNull("name")) {
	        	this.name = json.getString("name");
			} else { this.name = null;}
	        
	        if (json.has("serial") && !json.isNull("serial")) {
	        	this.serial = json.getString("serial");
			} else { this.serial = null;}
	        
	        if (json.has("disabled") && !json.isNull("disabled")) {
	        	this.disabled = json.getInt("disabled");
			} else { this.disabled = null;}
	        
	        if (json.has("paymentExpired") && !json.isNull("paymentExpired")) {
	        	this.paymentExpired = json.getInt("paymentExpired");
			} else { this.paymentExpired = null;}

	        if (json.has("brand") && !json.isNull("brand")) { 
	        	this.brand = json.getString("brand");
			} else { this.brand = null;}
	        
	        if (json.has("model") && !json.isNull("model")) { 
	        	this.model = json.getString("model");
			} else { this.model = null;}
	        
	        if (json.has("plate") && !json.isNull("plate")) { 
	        	this.plate = json.getString("plate");
			} else { this.plate = null;}
	        
	        if (json.has("year") && !json.isNull("year")) { 
	        	this.year = json.getString("year");
			} else { this.year = null;}
	        
	        if (json.has("expirationTime") && !json.isNull("expirationTime")) { 
	        	this.expirationTime = json.getString("expirationTime");
			} else { this.expirationTime = null;}

			if (json.has("renewUrl") && !json.isNull("renewUrl")) {
				this.renewUrl = json.getString("renewUrl");
			} else { this.renewUrl = null;}

			if (json.has("urlAutoPay") && !json.isNull("urlAutoPay")) {
				this.urlAutoPay = json.getString("urlAutoPay");
			} else { this.urlAutoPay = null;}

			// Unlike the other fields, a missing or null autoPay becomes 0, matching the reset
			// default.
			if (json.has("autoPay") && !json.isNull("autoPay")) {
				this.autoPay = json.getInt("autoPay");
			} else { this.autoPay = 0;}

	        if (json.has("renewable") && !json.isNull("renewable")) {
	        	this.renewable = json.getInt("renewable");
			} else { this.renewable = null;}

	    }

	@Override
	public JSONObject toJSON() throws JSONException {
		// org.json removes a key when put is given null, so every null field is left out of the
		// output rather than written as null; isCRA is never written.
		JSONObject json = new JSONObject()
				.put("deviceId", this.deviceId)
				.put("name", this.name)
				.put("serial", this.serial)
				.put("disabled", this.disabled)
				.put("paymentExpired", this.paymentExpired)
				.put("brand", this.brand)
				.put("model", this.model)
				.put("plate", this.plate)
				.put("year", this.year)
				.put("expirationTime", this.expirationTime)
				.put("renewUrl", this.renewUrl)
				.put("urlAutoPay", this.urlAutoPay)
				.put("renewable", this.renewable)
				.put("autoPay", this.autoPay);
		return json;

	}

	/**
	 * paymentExpired, renewable and autoPay start at 0 while the rest start null; fromJSON later
	 * uses null for paymentExpired and renewable when they are absent.
	 */
	private void reset() {
		this.deviceId 		= null;
		this.name 			= null;
		this.serial 		= null;
		this.disabled 		= null;
		this.paymentExpired = 0;
		this.brand 			= null;
		this.model 			= null;
		this.plate 			= null;
		this.expirationTime = null;
		this.renewable		= 0;
		this.renewUrl		= null;
		this.urlAutoPay		= null;
		this.year			= null;
		this.autoPay		= 0;
	}
}
