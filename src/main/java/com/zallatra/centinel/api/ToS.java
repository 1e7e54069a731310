package com.zallatra.centinel.api;

import android.util.Base64;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ToS implements JSONSerializable, Serializable {

    public Integer version;
    public String html;

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {

        // An absent or JSON-null version leaves the field null.
        version = (json.has("version") && !json.isNull("version")) ? json.getInt("version") : null;

        // data holds Base64 text; the decoded bytes become html using the platform default
        // charset. An absent or JSON-null data leaves html null.
        String data = (json.has("data") && !json.isNull("data")) ? json.getString("data") : null;
        html = (data != null) ? new String(Base64.decode(data, Base64.DEFAULT)) : null;

    }
}
