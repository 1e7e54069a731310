/*
 * Maintenance entry for a device, holding a distance, distance and time notify thresholds, a date
 * string and a start date string, a title, state and type. The date string is turned into a
 * Calendar by trying several patterns, then into a CalendarDay for the material calendar view
 * library, and entries sort by comparing the raw date strings.
 */
package com.zallatra.centinel.models;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Maintenance implements Comparable<Maintenance>{
    public int uid;
    public int distance;

    /**
     * Gson reads these two from the snake_case keys distance_notify and time_notify; the other
     * fields use their own names.
     */
    @SerializedName("distance_notify")
    public int distanceNotify;

    @SerializedName("time_notify")
    public int timeNotify;
    public String date;
    public String date_init;
    public String title;
    public int state;
    public int type;
    public int deviceId;

    public Calendar getCalendarDate() {
        String dateString = date;
        Date d;
        Calendar cal = Calendar.getInstance();
        // No date gets the current time, as an unreadable one does.
        if (dateString == null) return cal;
        // Patterns run from most to least detailed because parse reads only a leading match, so
        // trying the shortest first would drop the time. A date-only string fails the first two
        // and is read as midnight by the third, in the default time zone.
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
        } catch (ParseException e) {
            try {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
            } catch (Exception f) {
                try {
                    d = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
                } catch (Exception g) {
                    // Only the first pattern's exception is printed; the entry then falls back to
                    // the current time.
                    e.getMessage();
                    e.printStackTrace();
                    d = new Date();
                }
            }
        }

        cal.setTime(d);
        return cal;
    }

    public CalendarDay getCalendarDay(){
        Calendar cal = getCalendarDate();
        int year = cal.get(Calendar.YEAR);
        // The calendar library on the class path (1.4.x) counts months from 0, like Calendar.MONTH.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return new CalendarDay(year, month, day);
    }

    /**
     * Leaves every field at 0 or null.
     */
    public Maintenance(){}

    /**
     * uid, deviceId, date_init and both notify fields keep their defaults.
     */
    public Maintenance(int distance, String date, String title, int state, int type) {
        this.distance = distance;
        this.date = date;
        this.title = title;
        this.state = state;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getDate_init() {
        return date_init;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDistance() {
        return distance;
    }

    public int getDistanceNotify() {
        return distanceNotify;
    }

    /**
     * Returns the same raw string as getDate.
     */
    public String getFechaString(){
        return date;
    }

    public int getState(){
        return state;
    }

    public int getTimeNotify() {
        return timeNotify;
    }

    public String getTitle(){
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_init(String date_init) {
        this.date_init = date_init;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistanceNotify(int distanceNotify) {
        this.distanceNotify = distanceNotify;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeNotify(int timeNotify) {
        this.timeNotify = timeNotify;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Plain string order, which is chronological when the strings follow these fixed-width
     * year-first patterns; a date-only string sorts before the same day with a time because it is
     * a prefix.
     */
    @Override
    public int compareTo(Maintenance servicio) {
        if (servicio.getDate() != null && this.getDate() != null) {
            return this.getDate().compareTo(servicio.getDate());

        }
        // A null date sorts before any date; two null dates are equal.
        return (this.getDate() != null) ? 1 : (servicio.getDate() != null) ? -1 : 0;
    }
}
