/*
 * Robolectric test that DeviceStatusDatabase stores status per device id and keeps it when the
 * database is opened again with the same name and version. It saves two full status maps and then
 * two single-item updates for device 101. It reads everything back through a new instance.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallatra.centinel.api.DeviceStatus;
import com.zallatra.centinel.api.DeviceStatusItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusDatabaseTest {

    /**
     * Reduces a status to key-to-value strings, so the assertions ignore the other item fields.
     */
    static Map<String, String> values(DeviceStatus status) {
        Map<String, String> out = new TreeMap<>();
        status.status.forEach((key, item) -> out.put(key, item.value));
        return out;
    }

    @Test
    public void keepsEachDevicesKeysAcrossOpenings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceStatusDatabase db = new DeviceStatusDatabase(context, "deviceStatus", null, 1);
        // A device with nothing saved is expected to read back as an empty map, not null.
        assertTrue(db.getDeviceStatus(101).status.isEmpty());
        DeviceStatus fetched = new DeviceStatus();
        fetched.fromJSON(new JSONObject("{\"deviceId\":101,\"status\":{\"SILENT\":\"OFF\",\"ECO\":\"ON\"}}"));
        db.saveDeviceStatus(fetched);
        // The same object is reloaded for device 102, and the assertions expect the keys already
        // saved for 101 to be unaffected.
        fetched.fromJSON(new JSONObject("{\"deviceId\":102,\"status\":{\"DIAGNOSIS\":\"ON\"}}"));
        db.saveDeviceStatus(fetched);
        DeviceStatusItem reply = new DeviceStatusItem();
        reply.fromJSON(new JSONObject("{\"deviceId\":101,\"key\":\"SILENT\",\"value\":\"ON\",\"time\":\"2024-05-01 10:00:00\"}"));
        db.saveDeviceStatusItem(reply);
        DeviceStatusItem undated = new DeviceStatusItem();
        // An item whose time is not a date is expected to change nothing, so ECO still reads ON
        // after reopening.
        undated.fromJSON(new JSONObject("{\"deviceId\":101,\"key\":\"ECO\",\"value\":\"OFF\",\"time\":\"soon\"}"));
        db.saveDeviceStatusItem(undated);

        DeviceStatusDatabase reopened = new DeviceStatusDatabase(context, "deviceStatus", null, 1);
        assertEquals(Map.of("SILENT", "ON", "ECO", "ON"), values(reopened.getDeviceStatus(101)));
        assertEquals(Map.of("DIAGNOSIS", "ON"), values(reopened.getDeviceStatus(102)));
        // The stored time of the accepted update must come back unchanged.
        assertEquals(reply.time, reopened.getDeviceStatus(101).status.get("SILENT").time);
        // Opening with version 2 is expected to start with no rows for device 101.
        assertTrue(new DeviceStatusDatabase(context, "deviceStatus", null, 2).getDeviceStatus(101).status.isEmpty());
    }
}
