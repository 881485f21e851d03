/*
 * Groups five interface blocks into the network section of the status report. Each setter replaces
 * its block. A block that is never set stays null, and with Gson's default settings it is left out
 * of the JSON.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The network section of the report.
 */
public class Network {

    private Ethernet ethernet;
    private Mobile mobile;
    private Vpn vpn;
    private Wireless wireless;
    private Internet internet;

    public void setEthernet(Ethernet ethernet) {
        this.ethernet = ethernet;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }

    public void setVpn(Vpn vpn) {
        this.vpn = vpn;
    }

    public void setWireless(Wireless wireless) {
        this.wireless = wireless;
    }

    public void setInternet(Internet internet) {
        this.internet = internet;
    }
}
