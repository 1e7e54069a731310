/*
 * Holds two service lists, services and renews; getRenewDevice returns the first renew service
 * with a default price for the device, or null when none has one or renews is null or empty.
 */
package com.zallatra.centinel.models;

import java.util.List;

public class ServiceRenews {

    public List<Service> getServices() {
        return services;
    }

    public List<Service>services;
    public List<Service>renews;

    public List<Service> getRenews() {
        return renews;
    }

    public Service getRenewDevice(int deviceId){
        if (renews == null || renews.size() <= 0) return null;

        for (Service service : renews) {
            if (service == null) continue;
            if(service.getDefaultPrice(deviceId) != null){
                return service;
            }
        }
        return null;
    }


}
