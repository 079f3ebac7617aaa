package com.galdarix.uhome.usdk.base.dns;

import com.galdarix.library.json.annotation.JSONField;

/**
 * One IP address of a host in the DNS cache file (an entry of DomainsDto.ips).
 */
public class IpsDto {

    @JSONField(name = "ip")
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "IpsDto{" +
            "ip='" + ip + '\'' +
            '}';
    }
}
