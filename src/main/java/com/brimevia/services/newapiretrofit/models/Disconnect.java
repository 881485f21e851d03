package com.brimevia.services.newapiretrofit.models;

/**
 * Whether the device locks after a grace period, in days, without the server.
 */
public class Disconnect {

    private boolean lock;
    private int graceperiod;

    public boolean getLock() {
        return lock;
    }

    public int getGraceperiod() {
        return graceperiod;
    }
}
