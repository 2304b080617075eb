/*
 * Carries one town's weather as four strings that callers fill through setters and read back
 * unchanged; being Serializable, an instance can be passed whole through Java serialization.
 */
package com.app.simoselitulu.onswazilineweatherapp.models;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the runtime derives one from the class shape, so changing
 * fields breaks reading older serialized copies.
 */
public class MyTowns  implements Serializable{
    private String town_name;
    private String town_minTemp;
    private String town_maxtemp;
    private String weather_description;


    public String getTown_name() {
        return town_name;
    }

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getTown_minTemp() {
        return town_minTemp;
    }

    public void setTown_minTemp(String town_minTemp) {
        this.town_minTemp = town_minTemp;
    }

    public String getTown_maxtemp() {
        return town_maxtemp;
    }

    public void setTown_maxtemp(String town_maxtemp) {
        this.town_maxtemp = town_maxtemp;
    }

    public String getWeather_description() {
        return weather_description;
    }

    public void setWeather_description(String weather_description) {
        this.weather_description = weather_description;
    }

}
