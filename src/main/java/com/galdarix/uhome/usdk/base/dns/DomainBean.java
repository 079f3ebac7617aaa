package com.galdarix.uhome.usdk.base.dns;

import java.util.List;

/**
 * A host with its built-in IP addresses, seeded into the cache before the first lookup.
 */
public class DomainBean {

    private String hostName;

    private List<String> ips;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }
}
