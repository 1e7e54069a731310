/*
 * Reads the login from the user object in a JSON reply and saves it under userlogin in
 * MainPrincipal's preferences; errors from the server are ignored.
 */
package app.ui2;

import android.content.SharedPreferences;

import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginCallback implements ApiClient.Callback {
    public UserLoginCallback(MainPrincipal activity) {
        this.principal = activity;
    }
    public final MainPrincipal principal;
    @Override
    public void onResponse(Object o) {
        JSONObject json = (JSONObject) o;

        // If user or login is absent, getJSONObject or getString throws JSONException and nothing
        // is written, so any login stored earlier is kept.
        try {
            JSONObject jsonUser = json.getJSONObject("user");
            String login = jsonUser.getString("login");

            SharedPreferences.Editor editor = this.principal.preferences.edit();
            editor.putString("userlogin", login);
            editor.apply();
        } catch(JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void onError(String error) {

    }
}
