/*
 * Gson model of a station for one product: English JSON keys map onto GasStation's Spanish field
 * names, and boxed Double leaves null when a key is missing.
 */
package com.zallatra.centinel.models;

import com.google.gson.annotations.SerializedName;

public class GasStationProduct {
    @SerializedName("name")
    public String rotulo;

    @SerializedName("address")
    public String direccion;

    @SerializedName("hours")
    public String horario;

    @SerializedName("price")
    public Double precioProducto;

    @SerializedName("lat")
    public Double latitud;

    @SerializedName("lon")
    public Double longitudWGS84;
}
