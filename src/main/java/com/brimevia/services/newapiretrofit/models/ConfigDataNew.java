/*
 * Holds the seven configuration blocks of the bootstrap reply. With private fields, no setters and
 * no constructor, values can only be filled by reflection, as Gson does. Each getter returns null
 * when its block was absent.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The configuration blocks of the bootstrap; any of them may be absent.
 */
public class ConfigDataNew {

    private SpeedTest speedTest;
    private StatusConfig status;
    private AppsConfig apps;
    private Lock lock;
    private MaintenanceData maintenance;
    private PushNew push;
    private Disconnect disconnect;

    public SpeedTest getSpeedTest() {
        return speedTest;
    }

    public StatusConfig getStatus() {
        return status;
    }

    public AppsConfig getApps() {
        return apps;
    }

    public Lock getLock() {
        return lock;
    }

    public MaintenanceData getMaintenance() {
        return maintenance;
    }

    public PushNew getPush() {
        return push;
    }

    public Disconnect getDisconnect() {
        return disconnect;
    }
}
