package com.brimevia.services.newapiretrofit.models;

/**
 * Uptime and boot time in seconds, and the battery level.
 */
public class Power {

    private long upTime;
    private long bootTime;
    private int batteryLevel;

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setBootTime(long bootTime) {
        this.bootTime = bootTime;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
