/*
 * Page descriptor built from a Base64 string that wraps a UTF-8 JSON object with "page" and
 * "result" members. Any failure during decoding or reading leaves both fields as empty strings,
 * the same state the no-argument constructor gives.
 */
package com.zallatra.centinel.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HTMLInfo {
	public String result;
	public String page;

	public HTMLInfo(){
		this.page = "";
		this.result = "";
	}
	
    /**
     * Decodes Base64, builds the JSON text in UTF-8, then requires both "page" and "result"; a
     * missing key, malformed input or any other exception empties both fields through
     * composeEmptyObject.
     */
    public HTMLInfo(final String jsonbase64)
    {
		try
		{
			// Decodificar Base64
			byte[] base64decode = Base64.decode(jsonbase64, Base64.DEFAULT);
			String jsonString = new String(base64decode, "UTF-8");

			final JSONObject json = new JSONObject( jsonString );
			this.page 		= json.getString("page");
			this.result 	= json.getString("result");

		}
		catch (JSONException e)
		{
			String mensaje = e.getMessage();
			composeEmptyObject();
		}
		catch (UnsupportedEncodingException eie)
		{
			composeEmptyObject();
		}catch( Exception eie)
		{
			String mensaje = eie.getMessage();
			composeEmptyObject();
		}
		 
    }
    
    /**
     * Resets both fields together, so a page set before result failed is not left half filled.
     */
    private void composeEmptyObject() {
    	this.page = "";
		this.result = "";
		
	}

}
