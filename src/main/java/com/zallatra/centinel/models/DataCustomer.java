/*
 * Customer record with activation and validity flags, the customer's vehicles, and customer info
 * held one level down inside an InfoDataCustomer wrapper.
 */
package com.zallatra.centinel.models;

import java.util.ArrayList;

public class DataCustomer {
    public InfoDataCustomer info;
    public ArrayList<Vehicle> vehicle;
    public boolean activated;
    public boolean valid;

    /**
     * Reads through the wrapper, so info must be non-null or this throws NullPointerException;
     * setInfo has the same need and never creates the wrapper.
     */
    public ArrayList<InfoCustomer> getInfo(){
        return info.getCustomer();
    }

    public ArrayList<Vehicle> getVehicle(){
        return vehicle;
    }


    public boolean isActivated()
    {
        return activated;
    }

    public boolean isValid(){
        return valid;
    }

    public void setActivated(boolean estado){
        activated = estado;
    }

    public void setInfo(ArrayList<InfoCustomer> info){
        this.info.setCustomer(info);
    }
    public void setValid(boolean valid){
        this.valid = valid;
    }

    public void setVehicle(ArrayList<Vehicle>vehicle){
        this.vehicle = vehicle;
    }

}
