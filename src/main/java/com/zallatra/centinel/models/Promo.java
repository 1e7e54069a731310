/*
 * Promotion with id, name, month count, discount, description, and expiry and timestamp strings.
 * Only getters exist, so values arrive through the public fields, and both dates stay unparsed
 * text.
 */
package com.zallatra.centinel.models;

public class Promo {
    public int id;
    public String name;
    public int month;
    public int discount;

    public String description;
    public String expired;
    public String timestamp;

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getExpired() {
        return expired;
    }

    public int getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
