/*
 * Reply carrying device debug settings on top of BasicResp: an HTTP DNS switch flag, an HTTP DNS
 * IP string and a log enable flag, read from the keys http_dns_switch, http_dns_ip and log_enable.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class GetDeviceDebugInfoResp extends BasicResp {

    @JSONField(name = "http_dns_switch")
    private int dnsSwitch;

    @JSONField(name = "http_dns_ip")
    private String dnsIp;

    @JSONField(name = "log_enable")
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
        // Unlike the other replies here, toString also prints the inherited sn, errNo and reason
        // through the BasicResp getters before its own three fields.
        return "EnableDeviceLogResp{" +
                "sn=" + super.getSn() +
                ", errorNo=" + super.getErrNo() +
                ", reason='" + super.getReason() + '\'' +
                ", dnsSwitch=" + dnsSwitch +
                ", dnsIp='" + dnsIp + '\'' +
                ", logEnable=" + logEnable +
                '}';
    }

}
