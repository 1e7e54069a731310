/*
 * Statistics holds one statistics record read from JSON, with SerializedName mapping the Spanish
 * keys such as "distancia" and "año" onto the fields, and a status value that starts at 0.
 * getDateFormatter turns the stored year, month and day into a Spanish date label. getSDay and
 * getSNight return the first entry of the day and night lists.
 */
package com.zallatra.centinel.models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Statistics {

    /**
     * Three distinct string identifiers that callers can use to tell statistics requests apart;
     * this class itself never reads them.
     */
    public static String TIME_DISTACE_SPEED_DAY = "timeDistanceSpeedDay";
    public static String ALL_DEVICES_DISTANCE_SPEED_TIME_ALL = "allDeviceDistanceSpeedTime";
    public static String ALL_DISTANCE_SPEED_TIME_ALL = "allDistanceSpeedTimeAll";

    @SerializedName("distancia")
    public float distance;
    @SerializedName("velocidad")
    public float speed;
    @SerializedName("dispositivo")
    public int device;
    @SerializedName("tiempo")
    public long time;
    /**
     * month counts from 1, because getDateFormatter subtracts 1 before passing it to Calendar.
     */
    @SerializedName("año")
    public int year;
    @SerializedName("mes")
    public int month;
    @SerializedName("dia")
    public int day;
    @SerializedName("day")
    public List<StatisticsDayNight> mSDay;
    @SerializedName("night")
    public List<StatisticsDayNight> mSNight;

    /**
     * Starts at 0 until setStatus or a direct write changes it.
     */
    public int status = 0;

    public Statistics() { }

    /**
     * Builds the label from a fresh Calendar set to this record's year, month and day. A MONTH
     * unit drops the day from the pattern, and any other unit keeps it; for example month 3
     * becomes Calendar index 2, which is March.
     */
    public String getDateFormatter(int range, int unit){
        String format = "d MMM yy";
        if(unit == StatisticsDates.MONTH){
            format = "MMM yy";
        }

        Calendar cldr = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("es","ES"));
        cldr.set(Calendar.YEAR, this.year);
        // Calendar months run from 0 to 11 while month here runs from 1 to 12, hence the -1. The
        // lenient Calendar rolls a day beyond the month's end into the next month.
        cldr.set(Calendar.MONTH, this.month -1);
        cldr.set(Calendar.DAY_OF_MONTH, this.day);
        // Hour, minute and second keep the current time's values, but the pattern hides them.
        return sdf.format(cldr.getTime());
    }

    public int getDay() {
        return day;
    }

    public int getDevice() {
        return device;
    }

    public float getDistance() {
        return distance;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Requires mSDay to be non-null with at least one element, otherwise a NullPointerException or
     * IndexOutOfBoundsException is thrown; later elements are never returned.
     */
    public StatisticsDayNight getSDay() {
        return mSDay.get(0);
    }

    public StatisticsDayNight getSNight() {
        return mSNight.get(0);
    }

    public float getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSDay(List<StatisticsDayNight> SDay) {
        mSDay = SDay;
    }

    public void setSNight(List<StatisticsDayNight> SNight) {
        mSNight = SNight;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
