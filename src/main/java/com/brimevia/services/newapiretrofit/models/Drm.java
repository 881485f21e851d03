/*
 * Records two booleans for the DRM block of the security section. Both default to false, so an
 * object that is never filled reports neither system.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The DRM systems present.
 */
public class Drm {

    private boolean hasPlayready;
    private boolean hasWidevine;

    public void setHasPlayready(boolean hasPlayready) {
        this.hasPlayready = hasPlayready;
    }

    public void setHasWidevine(boolean hasWidevine) {
        this.hasWidevine = hasWidevine;
    }
}
