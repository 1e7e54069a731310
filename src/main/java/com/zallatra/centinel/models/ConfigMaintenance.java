/*
 * Holds three integer lists of maintenance settings, for notify days, notify kilometres and travel
 * kilometres, read and replaced through getters and setters.
 */
package com.zallatra.centinel.models;

import java.util.List;

public class ConfigMaintenance {
    public List<Integer> days_notify;
    public List<Integer> km_notify;
    public List<Integer> km_travel;

    public List<Integer> getDaysNotify(){
        return days_notify;
    }

    public List<Integer> getKmNotify(){
        return km_notify;
    }

    public List<Integer> getKmTravel(){
        return km_travel;
    }

    /**
     * Stores the given list itself, so later changes to it show through the getters.
     */
    public void setDaysNotify(List<Integer> daysList){
        this.days_notify = daysList;
    }
    public void setKmNotify(List<Integer> notifyList){
        this.km_notify = notifyList;
    }
    public void setKmTravel(List<Integer> travelList){
        this.km_travel = travelList;
    }
}
