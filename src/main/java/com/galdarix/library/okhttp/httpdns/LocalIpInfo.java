package com.galdarix.library.okhttp.httpdns;

import java.util.List;

/**
 * The addresses one host name resolved to and how many seconds they may be kept (HttpDnsHelper's
 * cache entry).
 */
public class LocalIpInfo {

    List<String> ipList;

    /**
     * Seconds; the cache turns it into milliseconds when it stores the entry.
     */
    int ttl;

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "LocalIpInfo{" +
                "ipList=" + ipList +
                ", ttl=" + ttl +
                '}';
    }
}
