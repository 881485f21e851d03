/*
 * Holds memory totals in bytes as longs. Utils.getMemoryInfo fills it from
 * ActivityManager.MemoryInfo.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Total and available bytes of memory.
 */
public class Memory {

    private long total;
    private long available;

    public void setTotal(long total) {
        this.total = total;
    }

    public void setAvailable(long available) {
        this.available = available;
    }
}
