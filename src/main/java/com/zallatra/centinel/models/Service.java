/*
 * Service offering with its prices and two device id lists: one read from the JSON key
 * device_service and one built locally through setAdd. Price lookups either match a price id or,
 * for id DEFAULT, take the first price whose device list holds the device.
 */
package com.zallatra.centinel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Service {

    public static final int NOT_SEPARATOR = 0;
    public static final int SEPARATOR_HIRE = 1;
    public static final int SEPARATOR_NOT_HIRE = 2;

    /**
     * Price id values; DEFAULT (0) makes getPrice(int, int) choose by device instead of by id.
     */
    public static final int DEFAULT = 0;
    public static final int ANUAL = 1;
    public static final int SEMESTRAL = 2;
    public static final int MENSUAL = 3;
    public static final int ANUAL_89 = 4;

    public int id;
    public String name;
    public int separator;

    public String description;

    public ArrayList<Price> prices;

    @SerializedName("device_service")
    public ArrayList<Integer> deviceId;

    /**
     * Null until the first setAdd, and isAdd treats null as holding no devices.
     */
    public ArrayList<Integer> addDeviceId;

    public String getDescription() {
        return description;
    }

    public ArrayList<Integer> getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSeparator() {
        return separator;
    }

    public Service(){

    }

    public Service(int statusSeparator){
        separator = statusSeparator;
    }

    public boolean isAdd(int deviceId) {
        if (addDeviceId == null) {
            return false;
        } else {
            return addDeviceId.contains(deviceId);
        }
    }

    /**
     * Appends without checking for duplicates, so adding a device twice stores it twice.
     */
    public void setAdd(int deviceId) {
        if (addDeviceId == null) {
            addDeviceId = new ArrayList<>();
        }
        addDeviceId.add(deviceId);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeparator(int statusSeparator){
        separator = statusSeparator;
    }

    /**
     * Returns the first non-null price, in list order, whose device list contains the id; prices
     * without a device list are skipped. The int is boxed, so contains compares by value.
     */
    public Price getDefaultPrice(int deviceId) {

        if (prices == null || prices.size() <= 0) return null;

        for (Price price : prices) {
            if (price == null) continue;
            if(price.getDeviceId() == null) continue;
            if(price.getDeviceId().contains(deviceId))
            return price;
        }
        return null;
    }

    public Price getPrice(int idPrice) {
        if (prices == null || prices.size() <= 0) return null;

        for (Price price : prices) {
            if (price == null) continue;
            if (price.getId() == idPrice) {
                return price;
            }
        }
        return null;
    }

    /**
     * Example: getPrice(0, 7) returns the first price listing device 7, while getPrice(3, 7)
     * returns the price with id 3 whatever its devices.
     */
    public Price getPrice(int idPrice, int deviceId) {
        if (idPrice == DEFAULT) {
            return getDefaultPrice(deviceId);
        } else {
            return getPrice(idPrice);
        }
    }

    /**
     * Builds a new list without null entries, empty when prices is null or empty; changing this
     * list leaves prices untouched, though the Price objects are shared.
     */
    public ArrayList<Price> getPrices() {
        ArrayList<Price> priceArrayList = new ArrayList<>();
        if (prices == null || prices.size() <= 0) return priceArrayList;

        for (Price price : prices) {
            if (price == null) continue;
            priceArrayList.add(price);
        }
        return priceArrayList;
    }
}
