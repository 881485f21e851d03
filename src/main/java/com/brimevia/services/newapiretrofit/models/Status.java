/*
 * Root of the status report, with ten sections, each set on its own. Resources is the only section
 * with a getter, and getResources returns the same object setResources stored, so changes made
 * through it show in the report. Sections left unset stay null.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The device status report sent to the box server.
 */
public class Status {

    private Identification identification;
    /**
     * Bluetooth and Wireless declare no fields, so each serializes as an empty JSON object when
     * set.
     */
    private Bluetooth bluetooth;
    private Power power;
    private Resources resources;
    private Display display;
    private Sound sound;
    private Security security;
    private Apps apps;
    private Location location;
    private Network network;

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public void setBluetooth(Bluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setPower(Power power) {
        this.power = power;
    }

    /**
     * Returns the stored reference, or null before setResources is called.
     */
    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public void setApps(Apps apps) {
        this.apps = apps;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}
