/*
 * Holds the VPN block: an availability flag, integer type and status codes, and the addresses as
 * one string. Values are stored as given.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The VPN, when one is connected.
 */
public class Vpn {

    private boolean isAvailable;
    private int type;
    private int status;
    /**
     * A single String, so several addresses must be joined by the caller.
     */
    private String addresses;

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }
}
