package com.brimevia.services.model;

import java.util.Map;

/**
 * Receive and transmit counters of one interface, keyed by the column names of /proc/net/dev.
 */
public class NetworkStats {

    private final Map<String, String> rxInfo;
    private final Map<String, String> txInfo;

    public NetworkStats(Map<String, String> rxInfo, Map<String, String> txInfo) {
        this.rxInfo = rxInfo;
        this.txInfo = txInfo;
    }

    public Map<String, String> getRxInfo() {
        return rxInfo;
    }

    public Map<String, String> getTxInfo() {
        return txInfo;
    }
}
