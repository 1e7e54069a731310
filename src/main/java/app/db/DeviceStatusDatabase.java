/*
 * Stores status items per device in one SQLite table, with one row for each device id and key pair
 * holding a text value and a time in milliseconds. getDeviceStatus reads every row for a device
 * into a map keyed by key. The save methods write items with INSERT OR REPLACE, so saving the same
 * pair again overwrites the earlier row. Reads and single-item writes hold the shared static LOCK,
 * and each opens and closes the database on its own.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallatra.centinel.api.DeviceStatus;
import com.zallatra.centinel.api.DeviceStatusItem;

import java.util.Date;
import java.util.HashMap;

public class DeviceStatusDatabase extends SQLiteOpenHelper {

    /**
     * Serializes reads and writes, as each one opens and closes the shared database.
     */
    public static final Object LOCK = new Object();

    public DeviceStatusDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is not passed on; null selects the platform's default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE deviceStatus ( deviceId unsigned int NOT NULL, key varchar(20) NOT NULL, value varchar(48) DEFAULT NULL, time bigint NOT NULL, PRIMARY KEY (deviceId, key));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any change of version drops the table, so every stored status row is lost and the table
        // is recreated empty.
        if(oldVersion != newVersion){
            sqLiteDatabase.execSQL("DROP TABLE deviceStatus;");

            sqLiteDatabase.execSQL("CREATE TABLE deviceStatus ( deviceId unsigned int NOT NULL, key varchar(20) NOT NULL, value varchar(48) DEFAULT NULL, time bigint NOT NULL, PRIMARY KEY (deviceId, key));");

        }
    }

    public DeviceStatus getDeviceStatus(int deviceId){
        synchronized(LOCK) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT key, value, time FROM deviceStatus WHERE deviceId=?",
                    new String[] {Integer.toString(deviceId)});
            // A device with no rows still gets a DeviceStatus with an empty map, never null.
            DeviceStatus ds = new DeviceStatus();
            ds.deviceId = deviceId;
            ds.status = new HashMap<String, DeviceStatusItem>();
            // The primary key on (deviceId, key) allows at most one row per key, so put never
            // overwrites an entry within one read.
            while(cur.moveToNext()){
                String key = cur.getString(0);
                String value = cur.getString(1);
                // The time column holds epoch milliseconds, as written by saveDeviceStatusItem.
                Date time = new Date(cur.getLong(2));

                DeviceStatusItem dsi = new DeviceStatusItem();
                dsi.deviceId = deviceId;
                dsi.key = key;
                dsi.value = value;
                dsi.time = time;

                ds.status.put(key, dsi);
            }
            cur.close();
            db.close();
            return ds;
        }
    }

    public void saveDeviceStatus(DeviceStatus ds){
        // Each item takes and releases LOCK separately, so a set of items is written as separate
        // statements rather than one unit.
        for(String key:ds.status.keySet()) {
            DeviceStatusItem dsi = ds.status.get(key);
            saveDeviceStatusItem(dsi);
        }
    }

    public void saveDeviceStatusItem(DeviceStatusItem dsi){
        synchronized(LOCK) {
            SQLiteDatabase db = null;
            try{
                // save in table
                db = this.getWritableDatabase();
                // All four values are bound as strings, with time turned into epoch milliseconds;
                // a null time throws inside the try and is caught below.
                db.execSQL("INSERT OR REPLACE INTO deviceStatus (deviceId, key, value, time) VALUES (?,?,?,?)",
                        new String[]{Integer.toString(dsi.deviceId), dsi.key, dsi.value, Long.toString(dsi.time.getTime())});
            } catch(Exception e){
                // Failures are only printed, and the caller gets no sign that the row was not
                // saved.
                e.printStackTrace();
            } finally {
                if(db != null) db.close();
            }
        }
    }
    
}
