/*
 * A Serializable bean, so a whole day can be passed between components or written by Java
 * serialization as one object; each field stays null until its setter is called.
 */
package com.app.simoselitulu.onswazilineweatherapp.models;

import java.io.Serializable;

/**
 * One day of a town's weekly forecast. Temperatures, description and date ("yyyy-MM-dd") are kept
 * as plain strings, as in Towns.
 */
public class WeeklyForecast implements Serializable{
    private String town_name;
    /**
     * Temperatures stay as text, so any comparison or arithmetic on them must parse them first.
     */
    private String min_weather;
    private String max_weather;
    private String description;
    private String date;

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getMin_weather() {
        return min_weather;
    }

    public void setMin_weather(String min_weather) {
        this.min_weather = min_weather;
    }

    public String getMax_weather() {
        return max_weather;
    }

    public void setMax_weather(String max_weather) {
        this.max_weather = max_weather;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
