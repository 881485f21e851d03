/*
 * Gathers the device's identity strings for the identification section of the report. Utils offers
 * getSerialNumber and getKernelVersion, which produce values of this kind. Any field left unset
 * stays null.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Who the device is.
 */
public class Identification {

    /**
     * When this is filled from Utils.getSerialNumber, it may hold Build.SERIAL, the value used
     * when Build.getSerial throws SecurityException.
     */
    private String serialNumber;
    private String macAddress;
    private String androidVersion;
    private String kernelVersion;
    private String deviceName;
    private String model;
    private String buildNumber;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
}
