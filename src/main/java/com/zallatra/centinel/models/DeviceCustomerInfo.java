/*
 * Pairs one customer, stored in the field client and exposed as getInfoCustomer and
 * setInfoCustomer, with one device.
 */
package com.zallatra.centinel.models;

import com.zallatra.centinel.api.Device;

public class DeviceCustomerInfo {
    public InfoCustomer client;
    public Device device;

    public Device getDevice(){
        return device;
    }

    public InfoCustomer getInfoCustomer(){
        return client;
    }

    public void setDevice(Device device){
        this.device = device;
    }

    public void setInfoCustomer(InfoCustomer client){
        this.client = client;
    }
}
