/*
 * Pairs a city key with a city name, both tagged with Serializable names equal to their field
 * names; RegistInfo carries a city key string too.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class ConfigCity {

    @Serializable(name = "cityKey")
    private String cityKey;
    @Serializable(name = "cityName")
    private String cityName;

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
