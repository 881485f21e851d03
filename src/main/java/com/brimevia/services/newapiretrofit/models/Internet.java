/*
 * Holds the internet block of the network section: a public IP, a connected flag, and download and
 * upload bandwidths. Values are only stored here, never computed.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Public IP, connection and the last speed test's bandwidths.
 */
public class Internet {

    private String publicIp;
    private boolean isConnected;
    /**
     * Bandwidths are ints, so a fractional rate must be turned into a whole number before it is
     * set.
     */
    private int downloadBandwidth;
    private int uploadBandwidth;

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setDownloadBandwidth(int downloadBandwidth) {
        this.downloadBandwidth = downloadBandwidth;
    }

    public void setUploadBandwidth(int uploadBandwidth) {
        this.uploadBandwidth = uploadBandwidth;
    }
}
