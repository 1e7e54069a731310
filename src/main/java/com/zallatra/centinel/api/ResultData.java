/*
 * Gson-mapped payload inside a response result, holding the typed data, an optional promo and a
 * show list of integers.
 */
package com.zallatra.centinel.api;

import com.google.gson.annotations.SerializedName;
import com.zallatra.centinel.models.Promo;

import java.util.List;

public class ResultData<T> {

    /**
     * Gson fills data from whichever of "config_mantenimiento", "data" or "XXX" appears; if
     * several appear, the last one read wins.
     */
    @SerializedName(value = "config_mantenimiento", alternate = {"data", "XXX"})
    public T data;

    public Promo promo;

    public List<Integer> show;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Promo getPromo() {
        return promo;
    }

    /**
     * Returns the show list itself, which is null when the response lacks it, despite the
     * boolean-style name.
     */
    public List<Integer> isShow() {
        return show;
    }

}
