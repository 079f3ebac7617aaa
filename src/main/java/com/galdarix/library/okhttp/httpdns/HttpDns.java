/*
 * Resolves host names for OkHttp by trying, in order, an injected resolver, IP-literal parsing, a
 * TTL-bounded cache held by the HttpDnsHelper singleton, and a blocking remote lookup through that
 * helper. The platform resolver answers whenever none of those yields addresses. The helper's
 * enable flag decides whether the cache and remote lookup are used at all. Each answering path
 * records a label through setDNSType so callers can read which source answered.
 */
package com.galdarix.library.okhttp.httpdns;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.zalteno.library.okhttp.httpdns.LocalIpInfo;
import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDns implements Dns {

    private final static Dns SYSTEM = Dns.SYSTEM;
    /**
     * Static and package-visible so HttpDnsHelper can reuse it; once set, it takes over lookups
     * from every instance.
     */
    static Dns customDNS;

    public static void setCustomDNS(Dns dns) {
        customDNS = dns;
    }

    @Override
    public List<InetAddress> lookup(String url) throws UnknownHostException {
        uSDKLogger.d("https dns lookup url:" + url);

        // A non-null custom resolver short-circuits everything below, including the enable flag
        // and the cache.
        if (customDNS != null) {
            return customDNS.lookup(url);
        }

        List<InetAddress> inetAddressList = new ArrayList<>();
        if (TextUtils.isEmpty(url)) return null;

        // For an IP literal, getAllByName only parses the text, so no name query is sent.
        if (isIp(url)) {
            HttpDnsHelper.getInstance().setDNSType("domain_is_ip");
            inetAddressList.addAll(Arrays.asList(InetAddress.getAllByName(url)));
            return inetAddressList;
        }

        if (!HttpDnsHelper.getInstance().getEnable().get()) {
            List<InetAddress> sysInetAddresList = SYSTEM.lookup(url);
            uSDKLogger.d("https dns disable url:" + url + " so with system lookup result:" + sysInetAddresList);
            if (sysInetAddresList != null && sysInetAddresList.size() > 0) {
                return sysInetAddresList;
            } else{
                return null;
            }
        } else {
            //SDK内部化所有https请求走到ip访问逻辑
            LocalIpInfo cacheIp = getIpFromCatch(url);
            // isIpOk requires a non-null entry whose IP list is non-empty.
            if (HttpDnsHelper.getInstance().isIpOk(cacheIp)) {
                //拿到有效缓存ip直接返回
                HttpDnsHelper.getInstance().setDNSType("cache");
                List<InetAddress> result = getInetAddress(cacheIp.getIpList());
                uSDKLogger.d("https dns from cache return:" + result);
                return result;
            } else {
                //拿不到缓存时，同步阻塞去httpdns服务去取ip
                if (HttpDnsHelper.getInstance().getIpByHost(url)) {
                    //前一个方法会把解析到的ip按ttl更新到缓存内，方便下次取
                    LocalIpInfo cacheIpNow = getIpFromCatch(url);
                    // The cache is read again because getIpByHost returns only a success flag and
                    // stores the addresses itself.
                    if (HttpDnsHelper.getInstance().isIpOk(cacheIpNow)) {
                        HttpDnsHelper.getInstance().setDNSType("wangsu");
                        List<InetAddress> result = getInetAddress(cacheIpNow.getIpList());
                        uSDKLogger.d("https dns direct return:" + result);
                        return result;
                    }
                }
            }
        }

        //上述逻辑都没拿到则走系统dns
        uSDKLogger.d("https dns fail! so with system dns lookup");
        // Reached when the helper is enabled but neither the cache nor the remote lookup produced
        // addresses.
        List<InetAddress> sysInetAddresList = SYSTEM.lookup(url);
        uSDKLogger.d("https dns enable url:" + url + " so with system lookup result:" + sysInetAddresList);
        if (sysInetAddresList != null && sysInetAddresList.size() > 0) {
            HttpDnsHelper.getInstance().setDNSType("local");
            return sysInetAddresList;
        } else{
            return null;
        }
    }

    /**
     * Each string is expected to be an IP literal, so getAllByName only parses it; an empty input
     * list yields null, not an empty list.
     */
    private List<InetAddress> getInetAddress(List<String> ipList) throws UnknownHostException {
        List<InetAddress> inetAddressList = new ArrayList<>();
        for (String ip : ipList) {
            List<InetAddress> ipInetAddressList = Arrays.asList(InetAddress.getAllByName(ip));
            inetAddressList.addAll(ipInetAddressList);
        }
        return inetAddressList.size() > 0? inetAddressList : null;
    }

    private LocalIpInfo getIpFromCatch(String hostname) {
        return HttpDnsHelper.getInstance().getDnsMap().get(hostname);
    }

    private boolean isIp(String addr) {
        if(addr.length() < 7 || addr.length() > 15) {
            return false;
        }

        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        return addr.matches(rexp);
    }
}
