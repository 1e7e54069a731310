/*
 * Checks how Waypoint.fromJson reads track points of different lengths. point renders a parsed
 * point as text, or returns null when fromJson rejects the array.
 */
package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaypointTest {

    static String point(String json) throws Exception {
        Waypoint p = Waypoint.fromJson(new JSONArray(json));
        return p == null ? null : p.latitude + "," + p.longitude + " " + p.code + "/" + p.low + "/" + p.high;
    }

    @Test
    public void trackPointsByLength() throws Exception {
        // Three values set code; four set low and high; five or more set all three, and any extra
        // items are ignored. A null entry reads the same as a missing one.
        assertEquals("40.1,-3.2 28/999999/999999", point("[40.1,-3.2,28]"));
        assertEquals("40.1,-3.2 999999/650/90", point("[40.1,-3.2,650,90]"));
        assertEquals("40.1,-3.2 28/650/90", point("[40.1,-3.2,28,650,90,7]"));
        assertEquals("40.1,-3.2 999999/999999/90", point("[40.1,-3.2,null,null,90]"));
        // A null latitude parses as NaN instead of rejecting the point.
        assertTrue(Double.isNaN(Waypoint.fromJson(new JSONArray("[null,-3.2,28]")).latitude));
        // Fewer than three values, or a non-numeric third value, give null.
        assertNull(point("[40.1,-3.2]"));
        assertNull(point("[40.1,-3.2,\"fast\"]"));
    }
}
