package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import okhttp3.Dns;

/**
 * Name resolution of the HTTP plugin: the DNS-enabled clients and domainTransformToIPForHTTP use it.
 */
public interface DnsDelegate extends Dns {

    /**
     * The first address the host resolves to, or null when it resolves to none.
     */
    String getIpByHost(String host);
}
