/*
 * Holds a coordinate pair plus three integer values and parses one from a JSON array whose length
 * decides which integers it carries. Missing or null slots become NaN for coordinates and 999999
 * for integers.
 */
package app.geo;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class Waypoint {

    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    public int    code      = 0;
    public int    low       = 999999;
    public int    high      = 999999;

    public Waypoint() {}


    public Waypoint(double latitude, double longitude, int code, int low, int high) {
        this.latitude  = latitude;
        this.longitude = longitude;
        this.code      = code;
        this.low       = low;
        this.high      = high;
    }


    /**
     * Returns null for a null array, an array of fewer than three elements, or a JSONException.
     * Length 3 fills code, and length 4 fills low and high, leaving code at 999999. Length 5 or
     * more fills code, low and high from slots 2 to 4. For example, [1.5, 2.5, 7, 10] gives low 7,
     * high 10 and code 999999.
     */
    public static Waypoint fromJson(JSONArray row) {
        if (row != null && row.length() > 2) {
            try {
                Double lat = (row.isNull(0)) ? Double.NaN : row.getDouble(0);
                Double lng = (row.isNull(1)) ? Double.NaN : row.getDouble(1);
                int code   = 999999;
                int low    = 999999;
                int high   = 999999;

                if (row.length() == 3) {
                    code = (row.isNull(2)) ? 999999 : row.getInt(2);
                }
                else if (row.length() == 4) {
                    low  = (row.isNull(2)) ? 999999 : row.getInt(2);
                    high = (row.isNull(3)) ? 999999 : row.getInt(3);
                }
                else {
                    code = (row.isNull(2)) ? 999999 : row.getInt(2);
                    low  = (row.isNull(3)) ? 999999 : row.getInt(3);
                    high = (row.isNull(4)) ? 999999 : row.getInt(4);
                }

                return new Waypoint(lat, lng, code, low, high);
            } catch (JSONException exc) {
                Log.getStackTraceString(exc);
                return null;
            }
        }

        return null;
    }
}
