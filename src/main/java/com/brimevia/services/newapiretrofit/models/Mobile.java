/*
 * Holds the mobile block of the network section: SIM and operator details, and the cellular
 * interface's addresses and traffic counters. The setters store values unchanged.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The SIM and the rmnet0 interface.
 */
public class Mobile {

    private String simState;
    private String operator;
    private String mcc;
    private String mnc;
    /**
     * isRoaming and status are Strings here, unlike the boolean and int fields of the same kind in
     * other blocks, so they serialize as JSON text.
     */
    private String isRoaming;
    /**
     * Fits the labels that NetworkUtils.getMobileNetworkType returns: 2G, 3G, 4G, 5G or unknown.
     */
    private String networkType;
    private boolean isAvailable;
    private String status;
    private String macAddress;
    /**
     * These counters are longs while Ethernet uses doubles, so the two blocks write their counters
     * as different kinds of JSON number.
     */
    private long rxBytes;
    private long txBytes;
    private int rxPackageErrors;
    private String ipAddress;

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setIsRoaming(String isRoaming) {
        this.isRoaming = isRoaming;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxPackageErrors(int rxPackageErrors) {
        this.rxPackageErrors = rxPackageErrors;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
