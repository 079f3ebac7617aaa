/*
 * JSON-mapped bean holding mesh configuration: proxy address, batch count, batch delay and TTL,
 * each bound to a JSON key of the same name. The fields are public and also have getters and
 * setters. batchDelay is a boxed Long, so it can be null when absent, while the int fields default
 * to 0.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.json.annotation.JSONField;

public class MeshConfigInfo {

    @JSONField(name = "proxyAddr")
    public String proxyAddr;
    @JSONField(name = "batchCount")
    public int batchCount;
    /**
     * A missing value stays null here, and toString prints it as "null". Unboxing it as a long
     * would throw.
     */
    @JSONField(name = "batchDelay")
    public Long batchDelay;
    @JSONField(name = "ttl")
    public int ttl;

    public String getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public Long getBatchDelay() {
        return batchDelay;
    }

    public void setBatchDelay(Long batchDelay) {
        this.batchDelay = batchDelay;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Prints all four fields in declaration order, for logging.
     */
    @Override
    public String toString() {
        return "MeshConfigInfo{" +
                "proxyAddr=" + proxyAddr +
                ", batchCount=" + batchCount +
                ", batchDelay=" + batchDelay +
                ", ttl=" + ttl +
                '}';
    }
}
