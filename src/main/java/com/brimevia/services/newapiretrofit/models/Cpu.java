/*
 * Holds the CPU section of the report: a temperature, a core count and a list of per-core entries.
 */
package com.brimevia.services.newapiretrofit.models;

import java.util.List;

/**
 * CPU temperature and cores.
 */
public class Cpu {

    private float temperature;
    /**
     * Set apart from cores, so this count need not match the list's size.
     */
    private int totalCores;
    private List<CoresItem> cores;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTotalCores(int totalCores) {
        this.totalCores = totalCores;
    }

    public void setCores(List<CoresItem> cores) {
        this.cores = cores;
    }
}
