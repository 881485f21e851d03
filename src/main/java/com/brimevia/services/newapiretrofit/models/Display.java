/*
 * Holds the display section of the status report: the resolution as text and three integer values,
 * each set one by one with no checks.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Resolution, density, CEC and HDMI state.
 */
public class Display {

    /**
     * A free-form String, so its format is whatever the caller passes.
     */
    private String resolution;
    private int density;
    private int cec;
    private int hdmiStatus;

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setCec(int cec) {
        this.cec = cec;
    }

    public void setHdmiStatus(int hdmiStatus) {
        this.hdmiStatus = hdmiStatus;
    }
}
