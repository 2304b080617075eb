/*
 * Holds the same four weather strings as MyTowns plus a date string, all mutable through setters
 * and Serializable so an instance can be passed whole through Java serialization.
 */
package com.app.simoselitulu.onswazilineweatherapp.models;

import java.io.Serializable;

public class Towns implements Serializable{
    private String town_name;
    private String town_minTemp;
    private String town_maxtemp;
    private String weather_description;
    /**
     * The date is stored as given text with no format enforced, and like the temperatures it must
     * be parsed before any comparison or arithmetic.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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
