/*
 * JSON-mapped record of one host's resolved addresses. DNSResourceService keeps one in memory per
 * host and stores its JSON in shared preferences under the host name. domains wraps the
 * host-to-DomainsDto map, and shortestTTL holds the TTL, in seconds, from the latest accepted
 * update.
 */
package com.galdarix.uhome.usdk.base.dns;

import com.galdarix.library.json.annotation.JSONField;

public class DNSInfo {

    /**
     * A boxed Integer, so it is null when the stored JSON has no such field.
     */
    @JSONField(name = "shortestTTL")
    private Integer shortestTTL;

    @JSONField(name = "domains")
    private DomainResDto domains;

    public Integer getShortestTTL() {
        return shortestTTL;
    }

    public void setShortestTTL(Integer shortestTTL) {
        this.shortestTTL = shortestTTL;
    }

    public DomainResDto getDomains() {
        return domains;
    }

    public void setDomains(DomainResDto domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        return "DNSInfo{" +
                "shortestTTL=" + shortestTTL +
                ", domains=" + domains +
                '}';
    }
}
