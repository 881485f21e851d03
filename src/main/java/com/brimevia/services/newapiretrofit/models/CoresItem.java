/*
 * Describes one CPU core for the CPU section of the report. It has setters but no getters, so its
 * values leave the object only by reflection, as a JSON serializer does.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * One CPU core: online status and frequencies.
 */
public class CoresItem {

    /**
     * The id is kept as a String, so a core number is reported as text.
     */
    private String id;
    private int status;
    private int currentFrequency;
    private int minFrequency;
    private int maxFrequency;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentFrequency(int currentFrequency) {
        this.currentFrequency = currentFrequency;
    }

    public void setMinFrequency(int minFrequency) {
        this.minFrequency = minFrequency;
    }

    public void setMaxFrequency(int maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
}
