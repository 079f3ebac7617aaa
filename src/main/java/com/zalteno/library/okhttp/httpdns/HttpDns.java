/*
 * Resolves hostnames for OkHttp through HTTP DNS servers, and falls back to the system resolver
 * whenever that path yields no addresses. A lookup uses a fresh cached entry first. If the entry
 * is stale, it is dropped and each server IP in fallbackIps is queried in turn. If that gives
 * nothing, the edge host's result is fetched and stored as lastInfo, and its IPs are queried the
 * same way. The cached IP strings are finally turned into InetAddress objects.
 */
package com.zalteno.library.okhttp.httpdns;

import android.util.Log;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDns implements okhttp3.Dns {

    /**
     * Static and read on every lookup; while false, all resolution goes straight to the system
     * resolver.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(true);
    private static final Dns fallbackDns = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (!enabled.get()) {
            return fallbackDns.lookup(hostname);
        }

        // lookup ip in cache
        Log.d("HttpDns", "lookup: " + hostname);
        List<InetAddress> inetAddresses = new ArrayList<>();

        LocalIpInfo info = null;
        // check if expired
        if (LocalIpCatchManager.getInstance().isExpired(hostname)) {
            // clear expired ips
            LocalIpCatchManager.getInstance().removeInfo(hostname);

            // resolve through the fixed httpdns server ips
            String[] fallbackIpList = HttpDnsHelper.fallbackIps.split("@");
            for (String fallbackIp : fallbackIpList) {
                // The first server that returns at least one IP wins, and resolveFromServer has
                // already cached that result, so it is read back from the cache.
                if (HttpDnsHelper.getInstance().resolveFromServer(hostname, fallbackIp)) {
                    info = LocalIpCatchManager.getInstance().getCache().get(hostname);
                    break;
                }
            }
        } else {
            info = LocalIpCatchManager.getInstance().getCache().get(hostname);
        }

        List<String> ipList = null;
        if (info == null) {
            // fetch the httpdns server ips for the edge host
            LocalIpInfo rtnInfo = HttpDnsHelper.getInstance().fetchLocalIpInfo(HttpDnsHelper.edgeHost);
            // remember the edge host result
            LocalIpCatchManager.getInstance().setLastInfo(rtnInfo);

            // A failed edge fetch leaves time and ttl at 0, so any positive age counts as expired
            // and the system resolver is used.
            if (LocalIpCatchManager.getInstance().isLastInfoExpired()) {
                // return client default ips
                return fallbackDns.lookup(hostname);
            }

            List<String> lastIps = LocalIpCatchManager.getInstance().getLastInfo().getIpList();
            // fetch ips from last ip
            for (String lastIp: lastIps) {
                if (HttpDnsHelper.getInstance().resolveFromServer(hostname, lastIp)) {
                    // A true result means resolveFromServer just put this hostname in the cache,
                    // so this get is non-null.
                    ipList = LocalIpCatchManager.getInstance().getCache().get(hostname).getIpList();
                    break;
                }
            }

        } else {
            ipList = info.getIpList();
        }

        if (ipList == null || ipList.size() == 0) {
            // return client default ips
            inetAddresses = fallbackDns.lookup(hostname);

        } else {
            for(String ip : ipList) {
                // Each entry is an IP literal, so getAllByName only parses it rather than issuing
                // a DNS query.
                inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
            }

            if (inetAddresses.size() > 0) {
                Log.d("HttpDns", "inetAddresses: " + inetAddresses.toString());
            } else {
                // return client default ips
                inetAddresses = fallbackDns.lookup(hostname);
            }
        }

        return inetAddresses;
    }
}
