/*
 * Holds MediaCas support as a flag and a type string for the security section. The type is stored
 * as given.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * MediaCas support and its plugins.
 */
public class Mediacas {

    private boolean isSupported;
    private String type;

    public void setIsSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public void setType(String type) {
        this.type = type;
    }
}
