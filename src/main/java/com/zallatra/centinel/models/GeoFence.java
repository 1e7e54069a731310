/*
 * Geofence made of an integer enable flag and a list of latitude and longitude points, held as
 * nested Points.
 */
package com.zallatra.centinel.models;

import java.util.List;

public class GeoFence {
    public int enable;
    public List<Points> points;

    public static class Points{
        public double lat;
        public double lon;

        public Points(double lat, double lon){
            this.lat = lat;
            this.lon = lon;
        }
    }
}
