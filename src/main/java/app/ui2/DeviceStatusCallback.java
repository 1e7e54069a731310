/*
 * Saves a device status returned by the API client into the local status database. A null response
 * and any error are ignored.
 */
package app.ui2;

import app.db.DeviceStatusDatabase;

import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatus;

public class DeviceStatusCallback implements ApiClient.Callback<DeviceStatus>{

    public final DeviceStatusDatabase db;

    /**
     * The session manager argument is not kept.
     */
    public DeviceStatusCallback(SessionManager sessionManager, DeviceStatusDatabase deviceStatusDb) {

        this.db = deviceStatusDb;
    }

    @Override
    public void onResponse(DeviceStatus response) {

        if(response != null){
            db.saveDeviceStatus(response);
        }

    }

    @Override
    public void onError(String message) {

    }

}
