/*
 * Data holder with public fields and read-only getters. The getters return the fields as stored,
 * so the strings stay null until assigned.
 */
package com.zallatra.centinel.models;

/**
 * A vehicle the device check knows for a plate or serial; it fills the register-device form.
 * A year of 0 means unknown.
 */
public class Vehicle {
    public String brand;
    public String model;
    public int year;
    public String plate;

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getYear() {
        return year;
    }

    public String getPlate() {
        return plate;
    }
}
