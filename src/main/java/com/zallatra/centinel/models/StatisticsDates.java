/*
 * StatisticsDates builds a begin and end pair of "yyyy-MM-dd" strings, either counted back from
 * now by a range type or taken from two Calendars. getTimeEndHour stretches the end to the last
 * second of its day, and getCompatDate formats two Calendars as two short lines for display.
 */
package com.zallatra.centinel.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatisticsDates {
    /**
     * Range types for the first constructor; Statistics.getDateFormatter also compares its unit
     * against MONTH.
     */
    public static final int DAY = 0;
    public static final int MONTH = 1;
    public static final int YEAR = 2;
    public static final int RANGE = 3;
    public String timeBegin;
    public String timeEnd;

    public StatisticsDates(int rangeType){
        Calendar cal = Calendar.getInstance();
        // Moves cal back by one unit. DAY gives yesterday to today and MONTH gives one month back;
        // YEAR, RANGE and any unknown value all go one year back.
        switch (rangeType){
            case DAY:
                cal.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case MONTH:
                cal.add(Calendar.MONTH, -1);
                break;
            case YEAR:
            case RANGE:
            default:
                cal.add(Calendar.YEAR, -1);
                break;
        }
        // Both bounds are "yyyy-MM-dd" strings with ASCII digits, whatever the phone's locale.
        this.timeEnd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        this.timeBegin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    public StatisticsDates(Calendar startDate, Calendar endDate){
        this.timeEnd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate.getTime());
        this.timeBegin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate.getTime());
    }

    /**
     * Uses the default locale, unlike the constructors, and puts start and end on separate lines,
     * each as "dd/MM/yy".
     */
    public static String getCompatDate(Calendar startDate, Calendar endDate){
        String sStartTime = new SimpleDateFormat("dd/MM/yy").format(startDate.getTime());
        String sEndTime = new SimpleDateFormat("dd/MM/yy").format(endDate.getTime());
        return sStartTime + "\n" + sEndTime;
    }


    public String getTimeBegin() {
        return timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * Appends " 23:59:59" so the end bound covers the whole end day. It is appended to whatever
     * timeEnd holds, including a value given through setTimeEnd.
     */
    public String getTimeEndHour() {
        StringBuilder tb = new StringBuilder();
        tb.append(timeEnd);
        tb.append(" 23:59:59");
        return tb.toString();
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}
