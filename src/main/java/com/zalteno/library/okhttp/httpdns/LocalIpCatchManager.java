/*
 * Singleton store shared by HttpDns and HttpDnsHelper: a concurrent map from hostname to its
 * latest resolved LocalIpInfo, plus lastInfo holding the edge host result. Freshness is judged by
 * comparing the milliseconds elapsed since an info's time against its ttl times 1000.
 */
package com.zalteno.library.okhttp.httpdns;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalIpCatchManager {

    private Map<String, LocalIpInfo> cache;
    private LocalIpInfo lastInfo;

    private static class LocalIpCatchManagerHolder {
        private static LocalIpCatchManager instance = new LocalIpCatchManager();
    }

    /**
     * lastInfo starts blank, with time and ttl 0, so isLastInfoExpired reports true until
     * setLastInfo stores a fetched result.
     */
    private LocalIpCatchManager() {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        if (lastInfo == null) {
            lastInfo = new LocalIpInfo();
        }
    }

    public static LocalIpCatchManager getInstance() {
        return LocalIpCatchManagerHolder.instance;
    }

    /**
     * Callers read entries from this live map directly, not from a copy.
     */
    public Map<String, LocalIpInfo> getCache() {
        return cache;
    }

    public LocalIpInfo getLastInfo() {
        return lastInfo;
    }

    public void cacheInfo(String domain , LocalIpInfo info) {
        if (TextUtils.isEmpty(domain) || cache == null) {
            return;
        }
        cache.put(domain, info);
    }

    public void setLastInfo(LocalIpInfo info) {
        if (info == null) {
            return;
        }
        lastInfo = info;
    }

    public void removeInfo(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        cache.remove(domain);
    }

    /**
     * Expired means missing, holding a null or empty IP list, or older than its ttl. For example,
     * ttl 60 stored at time T is fresh through T+60000 ms and expired at T+60001.
     */
    public boolean isExpired(String domain) {
        boolean rtnBool = true;
        if (cache == null || cache.get(domain) == null) {
            rtnBool = true;
        } else {
            LocalIpInfo cacheInfo = cache.get(domain);
            List<String> ipList = cacheInfo.getIpList();
            if (ipList != null && ipList.size() > 0) {
                long dValue = System.currentTimeMillis() - cacheInfo.getTime();
                if (dValue > cacheInfo.getTtl() * 1000) {
                    rtnBool = true;
                } else {
                    rtnBool = false;
                }
            } else {
                rtnBool = true;
            }
        }
        return rtnBool;
    }

    /**
     * Unlike isExpired, only age is checked, so an info with an empty IP list still counts as
     * fresh within its ttl.
     */
    public boolean isLastInfoExpired() {
        boolean rtnBool = true;

        if (lastInfo == null) {
            rtnBool = true;
        } else {
            long dValue = System.currentTimeMillis() - lastInfo.getTime();
            if (dValue > lastInfo.getTtl() * 1000) {
                rtnBool = true;
            } else {
                rtnBool = false;
            }
        }
        return rtnBool;
    }
}
