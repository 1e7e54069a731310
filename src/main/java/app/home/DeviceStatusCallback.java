/*
 * Handles the status reply for the device in the owner's selectedInfo. A non-null status is saved
 * to the database and that device becomes the session's selected device. Its id is stored under
 * "selectedDeviceId", the car image is reloaded, and the picker is set up again and scrolled to
 * position. A null reply shows a server error and a failed call shows a connection error. Loading
 * is hidden in every case.
 */
package app.home;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.alerts.AppUtils;
import app.db.DeviceStatusDatabase;
import app.ui2.SessionManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.DeviceStatus;

public class DeviceStatusCallback implements ApiClient.Callback {
    public final DevicesFragment owner;
    public final DeviceStatusDatabase statusDatabase;
    public final int position;

    public DeviceStatusCallback(DevicesFragment owner, DeviceStatusDatabase statusDatabase, int position) {
        this.owner = owner;
        this.statusDatabase = statusDatabase;
        this.position = position;
    }

    @Override
    public void onResponse(Object data) {
        DeviceStatus deviceStatus = (DeviceStatus) data;
        if (deviceStatus != null) {
            this.statusDatabase.saveDeviceStatus(deviceStatus);
            owner.session.selectedDevice = owner.selectedInfo.getDevice();
            owner.session.notifySessionChanged();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.activity).edit();
            editor.putInt("selectedDeviceId", owner.selectedInfo.getDevice().deviceId);
            editor.apply();
            // The memory cache is skipped and errors fall back to car_default_image, so the image
            // for the newly selected device is read rather than one held in memory.
            com.bumptech.glide.Glide.with(owner.activity).load(AppUtils.getDeviceImage(owner.activity, SessionManager.getInstance().getSelectedDevice().deviceId)).error(R.drawable.car_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(owner.ivCarImage);
            owner.setupItemPicker();
            // The scroll follows setupItemPicker so it applies to the picker as just set up.
            owner.itemPicker.scrollToPosition(this.position);
        } else {
            this.owner.showError(0, R.string.st_error_server);
        }

        this.owner.hideLoading();
    }

    @Override
    public void onError(String error) {
        this.owner.hideLoading();
        this.owner.showError(0, R.string.connection_error);
    }
}
