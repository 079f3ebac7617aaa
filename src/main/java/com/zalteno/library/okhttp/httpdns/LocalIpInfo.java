/*
 * Mutable record of one resolution: the IP strings, the ttl in seconds, and the local millisecond
 * time it was fetched. Its fields stay null, 0 and 0 until the setters run.
 */
package com.zalteno.library.okhttp.httpdns;

import java.util.List;

public class LocalIpInfo {
    List<String> ipList;
    int ttl;
    long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LocalIpInfo{" +
                "ipList=" + ipList +
                ", ttl=" + ttl +
                ", time=" + time +
                '}';
    }
}
