/*
 * Holds the security section: a Drm block, developer and debug flags, the HDCP level as text, and
 * a Mediacas block.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * DRM, developer and debug modes, HDCP and MediaCas.
 */
public class Security {

    private Drm drm;
    private boolean developerModeEnabled;
    private boolean debugModeEnabled;
    /**
     * Text, as Utils.getHdcpInfo returns: the numeric level as a String, or unknown on failure.
     */
    private String hdcp;
    private Mediacas mediacas;

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    /**
     * Utils.isDeveloperModeEnabled and Utils.isDebugEnabled read the matching Settings.Global
     * values.
     */
    public void setDeveloperModeEnabled(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public void setDebugModeEnabled(boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public void setHdcp(String hdcp) {
        this.hdcp = hdcp;
    }

    public void setMediacas(Mediacas mediacas) {
        this.mediacas = mediacas;
    }
}
