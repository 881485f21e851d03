package com.brimevia.services.newapiretrofit.models;

/**
 * How often the status is reported, in minutes; 0 or less: only on change.
 */
public class StatusConfig {

    private int interval;

    public int getInterval() {
        return interval;
    }
}
