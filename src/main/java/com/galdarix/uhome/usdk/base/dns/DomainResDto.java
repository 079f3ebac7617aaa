/*
 * JSON wrapper, stored under the key "DNS", for the host-to-DomainsDto map. fillIpData always
 * fills it with exactly one entry, keyed by the service's host name.
 */
package com.galdarix.uhome.usdk.base.dns;

import com.galdarix.library.json.annotation.JSONField;

import java.util.HashMap;

public class DomainResDto {

    @JSONField(name = "DNS")
    private HashMap<String, DomainsDto> dnsdtoHashMap;

    public HashMap<String, DomainsDto> getDnsdtoHashMap() {
        return dnsdtoHashMap;
    }

    public void setDnsdtoHashMap(HashMap<String, DomainsDto> dnsdtoHashMap) {
        this.dnsdtoHashMap = dnsdtoHashMap;
    }

    @Override
    public String toString() {
        return "DomainsDTO{" +
            "dnsdtoHashMap=" + dnsdtoHashMap +
            '}';
    }
}
