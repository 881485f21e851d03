package com.brimevia.services.newapiretrofit.models;

/**
 * The device's location, kept by the location service, with the locale.
 */
public class Location {

    private CustomLocale locale;

    public void setLocale(CustomLocale locale) {
        this.locale = locale;
    }
}
