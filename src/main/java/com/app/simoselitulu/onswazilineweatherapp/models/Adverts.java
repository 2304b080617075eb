/*
 * Holds one advert as three mutable strings, set and read through plain accessors with no checks
 * or conversion.
 */
package com.app.simoselitulu.onswazilineweatherapp.models;

public class Adverts {
    /**
     * Every field stays null until its setter is called, and setters store null or any text
     * unchanged.
     */
    private String advert_name;
    private String advert_banner;
    private String advert_website;

    public String getAdvert_name() {
        return advert_name;
    }

    public void setAdvert_name(String advert_name) {
        this.advert_name = advert_name;
    }

    public String getAdvert_banner() {
        return advert_banner;
    }

    public void setAdvert_banner(String advert_banner) {
        this.advert_banner = advert_banner;
    }

    public String getAdvert_website() {
        return advert_website;
    }

    public void setAdvert_website(String advert_website) {
        this.advert_website = advert_website;
    }
}
