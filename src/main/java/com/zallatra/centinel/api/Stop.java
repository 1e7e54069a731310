/*
 * Plain holder whose private fields are reached through getter and setter pairs. Nothing is
 * validated, so any coordinate or duration, including a negative one, is stored exactly as given.
 */
package com.zallatra.centinel.api;

/**
 * A stop found in a trip's track: where the vehicle stood and for how many seconds.
 */
public class Stop {
    private double latitude;
    private double longitude;
    private int duration;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
