/*
 * Holds the wired interface's state for the network section: an availability flag, a status code,
 * its hardware and IPv4 addresses, and traffic counters. The setters store values unchanged.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The eth0 interface.
 */
public class Ethernet {

    /**
     * The flag and the integer status are kept apart, and the status values are chosen by the
     * caller.
     */
    private boolean isAvailable;
    private int status;
    private String macAddress;
    /**
     * The counters are doubles, so a count of 1500 serializes as 1500.0 rather than as an integer.
     */
    private double rxBytes;
    private double txBytes;
    private double rxPackageErrors;
    private String ipAddress;

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRxBytes(double rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(double txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxPackageErrors(double rxPackageErrors) {
        this.rxPackageErrors = rxPackageErrors;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
