package com.brimevia.services.newapiretrofit.models;

/**
 * The box server's bootstrap reply: the configuration and the UI settings.
 */
public class BootstrapData {

    private ConfigDataNew configs = new ConfigDataNew();
    private UiData ui;

    public ConfigDataNew getConfigs() {
        return configs;
    }

    public UiData getUi() {
        return ui;
    }
}
