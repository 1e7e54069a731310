/*
 * Referral record for a device with refer, values, status, month and discount fields, whose expiry
 * text is turned into a day/month/year display string.
 */
package com.zallatra.centinel.models;

import android.annotation.SuppressLint;

import app.alerts.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Refferred {

    public int deviceId;
    public int refer;
    public String values;
    public int status;
    public int month;
    public int discount;

    public String expiredUrl;

    public int getDeviceId() {
        return deviceId;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * Parses expiredUrl with AppUtils.parseDate and formats it as dd/MM/yyyy; any exception in
     * parsing or formatting returns an empty string instead of propagating, so callers must treat
     * an empty result as no readable date.
     */
    @SuppressLint("SimpleDateFormat")
    public String getExpiredDate() {
        try {

            Date date = AppUtils.parseDate(expiredUrl);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public int getMonth() {
        return month;
    }

    public int getRefer() {
        return refer;
    }

    public int getStatus() {
        return status;
    }

    public String getValues() {
        return values;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiscount(int discount){
        this.discount = discount;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
