package com.galdarix.library.okhttp.httpdns;

import java.util.List;

/**
 * The addresses HTTP DNS resolved for one host and how many seconds they stay valid; the helper
 * keeps each entry in its expiring map for ttl seconds.
 */
public class LocalIpInfo {
    List<String> ipList;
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
        return "LocalIpInfo{ipList=" + ipList + ", ttl=" + ttl + '}';
    }
}
