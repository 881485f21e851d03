/*
 * Bootstrap block for the maintenance window. The start and end times are kept as raw strings, so
 * parsing and checking them is left to the reader, and absent times are null.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The maintenance window, start and end as HH:mm.
 */
public class MaintenanceData {

    private boolean enabled;
    private boolean includeApps;
    private String startTime;
    private String endTime;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIncludeApps() {
        return includeApps;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
