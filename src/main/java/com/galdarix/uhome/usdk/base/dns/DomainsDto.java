/*
 * One host's cached addresses with their source level. type holds the 0 to 3 level that
 * DNSResourceService compares, and ips holds the IpsDto entries. Both fields serialize under the
 * same names.
 */
package com.galdarix.uhome.usdk.base.dns;

import com.galdarix.library.json.annotation.JSONField;

import java.util.List;

public class DomainsDto {

    @JSONField(name = "type")
    private Integer type;

    /**
     * May be empty. DNSResourceService picks one entry at random and returns "" when the list is
     * empty.
     */
    @JSONField(name = "ips")
    private List<IpsDto> ips;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<IpsDto> getIps() {
        return ips;
    }

    public void setIps(List<IpsDto> ips) {
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "DomainsDto{" +
            "type=" + type +
            ", ips=" + ips +
            '}';
    }
}
