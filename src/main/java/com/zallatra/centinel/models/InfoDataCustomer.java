/*
 * Wrapper holding the customer list that DataCustomer reads and replaces through its getInfo and
 * setInfo.
 */
package com.zallatra.centinel.models;

import java.util.ArrayList;

public class InfoDataCustomer {
    public ArrayList<InfoCustomer> customer;

    public ArrayList<InfoCustomer> getCustomer(){
        return customer;
    }

    public void setCustomer(ArrayList<InfoCustomer>info){
        this.customer = info;
    }
}
