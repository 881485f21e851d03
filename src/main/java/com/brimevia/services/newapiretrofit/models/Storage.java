package com.brimevia.services.newapiretrofit.models;

/**
 * Total and available bytes of the external storage.
 */
public class Storage {

    private long total;
    private long available;

    public void setTotal(long total) {
        this.total = total;
    }

    public void setAvailable(long available) {
        this.available = available;
    }
}
