/*
 * Describes one statistics category as a text, an image resource id and a category code, with
 * static codes for three categories and three measurement units.
 */
package com.zallatra.centinel.models;

public class StatisticsType {

    /**
     * Category codes run from 0 to 2 and unit codes from 10 to 12, so the two groups never share a
     * value.
     */
    public static int STATS_TRACKS = 0;
    public static int STATS_DRIVING = 1;
    public static int STATS_VEHICLES = 2;

    public static int UNIT_TIME = 10;
    /**
     * Speed is 12 and distance is 11, so numeric order does not follow declaration order.
     */
    public static int UNIT_SPEED = 12;
    public static int UNIT_DISTANCE = 11;

    public String description;
    public int imageResId;
    public int typeGralStats;

    /**
     * Stores the values as given; typeGralStats is not checked against the STATS_ codes.
     */
    public StatisticsType(String description, int imageResId, int typeGralStats) {
        this.description = description;
        this.imageResId = imageResId;
        this.typeGralStats = typeGralStats;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTypeGralStats() {
        return typeGralStats;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTypeGralStats(int typeGralStats) {
        this.typeGralStats = typeGralStats;
    }
}
