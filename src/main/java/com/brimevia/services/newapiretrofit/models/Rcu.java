package com.brimevia.services.newapiretrofit.models;

/**
 * The remote control's battery level.
 */
public class Rcu {

    private int batteryLevel;

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
