/*
 * Mutable holder for device debug settings: a DNS switch, a DNS IP and a log-enable flag. The int
 * fields default to 0 and the IP to null until set, and toString prints the three values.
 */
package com.galdarix.uhome.control.local.api;

public class DeviceDebugInfo {
    private int dnsSwitch;
    private String dnsIp;
    private int logEnable;

    public int getDnsSwitch() {
        return dnsSwitch;
    }

    public void setDnsSwitch(int dnsSwitch) {
        this.dnsSwitch = dnsSwitch;
    }

    public String getDnsIp() {
        return dnsIp;
    }

    public void setDnsIp(String dnsIp) {
        this.dnsIp = dnsIp;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public String toString() {
        return "DeviceDebugInfo{" +
                "dnsSwitch=" + dnsSwitch +
                ", dnsIp=" + dnsIp +
                ", logEnable=" + logEnable +
                '}';
    }
}
