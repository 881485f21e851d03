/*
 * Bootstrap push settings; Utils.checkOpeningSocketConfigs opens the remote-assistance socket when
 * these are absent or not enabled.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Push notifications and their platform.
 */
public class PushNew {

    private boolean enabled;
    private String platform;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPlatform() {
        return platform;
    }
}
