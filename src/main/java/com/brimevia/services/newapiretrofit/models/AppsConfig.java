package com.brimevia.services.newapiretrofit.models;

/**
 * App install and update configuration; the interval is in hours.
 */
public class AppsConfig {

    private boolean enabled;
    private int interval;
    private boolean updateOnly;

    public boolean getEnabled() {
        return enabled;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isUpdateOnly() {
        return updateOnly;
    }
}
