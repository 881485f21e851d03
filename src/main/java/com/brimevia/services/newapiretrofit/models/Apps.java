package com.brimevia.services.newapiretrofit.models;

import java.util.Map;

/**
 * The installed packages with their version names.
 */
public class Apps {

    private Map<String, String> packages;

    public void setPackages(Map<String, String> packages) {
        this.packages = packages;
    }
}
