/*
 * Holds eight string profile fields and no logic. Nothing is initialized, validated or normalized,
 * so each field is null until assigned, and an empty or badly formed value is kept as given.
 */
package com.zallatra.centinel.models;

/**
 * The customer's profile, as the login reply (infoClient), the client list and the device check
 * carry it; sent back as is to save it.
 */
public class InfoCustomer {
    public String customerEmail;
    public String customerName;
    public String customerIdCard;
    public String customerPhoneNumber;
    public String city;
    public String zipCode;
    public String address;
    public String province;

    /**
     * customerEmail and province have getters but no setters; since the fields are public, they
     * can still be assigned directly.
     */
    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerIdCard() {
        return customerIdCard;
    }

    public void setCustomerIdCard(String customerIdCard) {
        this.customerIdCard = customerIdCard;
    }

    public String getCustomerPhoneNumber() {
        return customerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }
}
