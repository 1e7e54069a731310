/*
 * Holds the distance, speed and time figures for one period; Statistics keeps a list of these for
 * day and another for night and reads only their first entries.
 */
package com.zallatra.centinel.models;

public class StatisticsDayNight {

    public float distancia;
    public float velocidad;
    public long tiempo;

    public StatisticsDayNight() {}

    public float getDistancia() {
        return distancia;
    }

    public long getTiempo() {
        return tiempo;
    }

    public float getVelocidad() {
        return velocidad;
    }

    public void setDistancia(float distancia) {
        this.distancia = distancia;
    }

    public void setTiempo(long tiempo) {
        this.tiempo = tiempo;
    }

    public void setVelocidad(float velocidad) {
        this.velocidad = velocidad;
    }


}
