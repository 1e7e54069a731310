/*
 * Price option of a service, with product id, months and description text, amount, selected and
 * show flags, and the device ids it applies to. Its text form is a localized plan label chosen by
 * id.
 */
package com.zallatra.centinel.models;

import com.zallatra.centinel.App;
import com.zallatra.centinel.R;

import java.util.ArrayList;

public class Price {
    public int id;
    public int productId;
    public String name;
    public String months;
    public String descriptions;
    public double price;
    public int selected;
    public int show;
    public ArrayList<Integer> deviceId;

    public String getDescription() {
        return descriptions;
    }

    public ArrayList<Integer> getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }

    public String getMonths() {
        return months;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getProduct() {
        return productId;
    }

    public int getSelected() {
        return selected;
    }

    public int getShow() {
        return show;
    }

    /**
     * Ids 1 to 4 pick four string resources, the same values as Service's ANUAL, SEMESTRAL,
     * MENSUAL and ANUAL_89; any other id, 0 included, falls back to the id 1 label. Needs
     * App.appContext set before it is called.
     */
    @Override
    public String toString() {
        switch (id) {
            case 1:
                return App.appContext.getResources().getString(R.string.servs_annual);
            case 2:
                return App.appContext.getResources().getString(R.string.servs_biannual);
            case 3:
                return App.appContext.getResources().getString(R.string.servs_monthly);
            case 4:
                return App.appContext.getResources().getString(R.string.servs_anual_m);
        }
        return App.appContext.getResources().getString(R.string.servs_annual);
    }


}
