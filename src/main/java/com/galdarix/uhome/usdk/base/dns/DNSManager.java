/*
 * Resolves a host name to a single IP string for the SDK's HTTP client. The constructor installs a
 * resolver in HttpDns that routes every lookup through getIpByHost. When the HttpDnsHelper flag is
 * off, getIpByHost uses the system resolver. When it is on, it uses a per-host DNSResourceService
 * held in a concurrent map, which caches and refreshes answers on its own. init runs in the
 * background: it seeds two built-in hosts with fixed address lists, warms their lookups, and then
 * hands the resolved address of EDGE_WSHTTPDNS_COM to HttpDnsHelper.
 */
package com.galdarix.uhome.usdk.base.dns;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import com.galdarix.library.okhttp.httpdns.HttpDns;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dns管理类
 * 1. 初始化内置IP列表、网宿IP列表；提供解析方法
 * 2. 网宿IP，内置IP用于在请求时进行dns解析
 */
public class DNSManager {

    /**
     * In seconds. DNSResourceService waits this value plus one second, so a lookup through the
     * installed resolver blocks for up to 6 s.
     */
    private static final int DNS_TIMEOUT = 5; // s

    /**
     * Seed addresses for EDGE_WSHTTPDNS_COM. buildInIp writes them only when nothing is stored for
     * that host yet, and empty entries are skipped.
     */
    private static final String[] WANGSU_IP = {
            "118.184.178.244",
            "118.184.176.205",
            "103.213.96.176"
    };

    /**
     * Seed addresses for the second built-in host, the one getCachedGwIP reads. They follow the
     * same write-once rule as WANGSU_IP.
     */
    private static final String[] GW_IP = {
            "203.0.113.1",
            "203.0.113.2"
    };

    /**
     * The host whose resolved address updateWangSuRequestIp passes to HttpDnsHelper.
     */
    public static final String EDGE_WSHTTPDNS_COM = "edge.wshttpdns.com";

    private static final String GW_HAIER_NET = "gw.vendor.example";

    /**
     * 域名服务map
     */
    private final Map<String, DNSResourceService> resourceServiceHashMap = new ConcurrentHashMap<>();

    /**
     * The installed resolver returns at most one address. getByName here receives an IP literal,
     * so it only parses it and does no network lookup.
     */
    private DNSManager() {
        HttpDns.setCustomDNS(hostname -> {
            String ip = getIpByHost(hostname, DNS_TIMEOUT);
            List<InetAddress> retList = new ArrayList<>(1);
            // An empty list, not an exception, signals that no address was found, covering both ""
            // and null from getIpByHost.
            if (TextUtils.isEmpty(ip)) {
                return retList;
            }
            InetAddress byName = InetAddress.getByName(ip);
            if (byName == null) {
                return retList;
            }
            retList.add(byName);
            return retList;
        });
    }

    /**
     * 判断该DNSService是否过期
     *
     * @param host               域名
     * @param dnsResourceService 待判断的服务
     * @return 不是该域名当前的服务时返回true
     */
    boolean isGhostService(String host, DNSResourceService dnsResourceService) {
        // True when no service is mapped for the host, or when a different instance has replaced
        // this one. DNSResourceService uses this to stop its refresh loop.
        DNSResourceService tmp = resourceServiceHashMap.get(host);
        if (null == tmp) {
            return true;
        }
        return tmp != dnsResourceService;
    }

    /**
     * The nested class is initialized on first access, so the constructor runs, and the resolver
     * is installed, on the first getInstance call.
     */
    static final class DNSManagerHolder {
        private static final DNSManager instance = new DNSManager();
    }

    public static DNSManager getInstance() {
        return DNSManagerHolder.instance;
    }


    /**
     * Returns at once. The seeding, the warm-up lookups and the final updateWangSuRequestIp all
     * run in order on a uSDKAsyncTask thread.
     */
    public void init() {
        uSDKLogger.d("DNSManager init");
        // 初始化网宿IP及内置IP列表
        uSDKAsyncTask.execute(() -> {
            List<DomainBean> ipDataList = getBuildInIp();
            for (DomainBean domainBean : ipDataList) {
                String host = domainBean.getHostName();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                // 写入缓存文件中
                buildInIp(host, domainBean.getIps());
                // If buildInIp returned early because an entry was already stored, this lookup is
                // what creates the service, but only when HttpDNS is enabled.
                getIpByHost(host, DNS_TIMEOUT);
            }
            updateWangSuRequestIp();
        });
    }


    /**
     * 获取内置域名IP列表（网宿、内置）
     */
    private List<DomainBean> getBuildInIp() {
        // Builds the two seed entries in a fixed order: EDGE_WSHTTPDNS_COM first, then the second
        // built-in host.
        DomainBean wangSuIp = new DomainBean();
        wangSuIp.setHostName(EDGE_WSHTTPDNS_COM);
        List<String> wangSuIpList = new ArrayList<>();
        for (String ip : WANGSU_IP) {
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            wangSuIpList.add(ip);
        }
        wangSuIp.setIps(wangSuIpList);

        DomainBean buildInIp = new DomainBean();
        buildInIp.setHostName(GW_HAIER_NET);
        List<String> buildInIpList = new ArrayList<>();
        for (String ip : GW_IP) {
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            buildInIpList.add(ip);
        }
        buildInIp.setIps(buildInIpList);

        List<DomainBean> ipList = new ArrayList<>();
        ipList.add(wangSuIp);
        ipList.add(buildInIp);
        return ipList;
    }

    /**
     * 获取域名对应的DNSResourceService
     */
    private DNSResourceService getResourceService(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return null;
        }

        // computeIfAbsent keeps one service per host. Creating a service reads its stored entry
        // and starts its refresh loop.
        return resourceServiceHashMap.computeIfAbsent(hostName, DNSResourceService::new);
    }


    /**
     * 获取域名解析ip列表
     * 该方法才去同步的方式获取IP
     *
     * @param host        域名
     * @param dnsWaitTime 超时时间
     */
    private String lookup(String host, int dnsWaitTime) {
        /*
         1. 根据hostname获取dnsService
         2. 调用dnsService的getDnsInfo方法
        */
        DNSResourceService dnsResourceService = getResourceService(host);
        // Only an empty host name gets here as null.
        if (dnsResourceService == null) {
            return null;
        }
        return dnsResourceService.getDNSInfo(dnsWaitTime);
    }

    /**
     * 拿一个稳定可用的IP
     *
     * @param hostname    域名
     * @param dnsWaitTime 超时时间
     */
    public String getIpByHost(String hostname, int dnsWaitTime) {
        // Callers must handle both results: "" for an empty name, and null when a lookup finds
        // nothing.
        if (TextUtils.isEmpty(hostname)) {
            uSDKLogger.d("DNSManager lookup hostname is null");
            return "";
        }
        hostname = onServer(hostname);
        if (isIp(hostname)) {
            uSDKLogger.d("DNSManager lookup hostname is ip<%s> so return ip", hostname);
            return hostname;
        }
        long start = System.currentTimeMillis();
        String retIp;
        // Read on every call, so switching the flag takes effect on the next lookup.
        boolean enable = HttpDnsHelper.getInstance().getEnable().get();
        if (!enable) {
            retIp = getIpByHostNative(hostname);
        } else {
            retIp = lookup(hostname, dnsWaitTime);
        }
        long cost = System.currentTimeMillis() - start;
        uSDKLogger.d("DNSManager getIpByHost end domain:%s, cost:%d, retIp:%s, dnsEnable:%s, timeout:%d",
                hostname, cost, retIp, enable, dnsWaitTime);
        return retIp;
    }

    /**
     * The host of the system property upcloud.server (a stand-in server on this machine, where
     * NetworkManager sends the requests) when it is set, else the given host.
     */
    static String onServer(String host) {
        String localServer = System.getProperty("upcloud.server");
        // HttpUrl.parse returns null for text it cannot parse, so a malformed property leaves the
        // host unchanged.
        HttpUrl server = localServer == null || localServer.isEmpty() ? null : HttpUrl.parse(localServer);
        return server == null ? host : server.host();
    }

    /**
     * Picks one address at random from the system answer and returns null when the host is
     * unknown.
     */
    private String getIpByHostNative(String host) {
        try {
            List<InetAddress> inetAddresses = Dns.SYSTEM.lookup(host);
            return getRandomIp(inetAddresses);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isIp(String host) {
        //7 <= length <= 15
        if (host.length() < 7 || host.length() > 15) {
            return false;
        }
        String ipRegex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        return host.matches(ipRegex);
    }

    private String getRandomIp(List<InetAddress> inetAddresses) {
        if (inetAddresses == null || inetAddresses.size() == 0) {
            return null;
        }
        int ipLength = inetAddresses.size();
        int ipIndex;
        if (ipLength == 1) {
            ipIndex = 0;
        } else {
            // A new Random on each call picks a uniformly random index from 0 to size minus 1.
            ipIndex = new Random().nextInt(ipLength);
        }
        return inetAddresses.get(ipIndex).getHostAddress();
    }


    /**
     * 获取网关ip
     * 从dns服务的内存中获取ip
     */
    public String getCachedGwIP() {
        // 1. 获取dnsService
        DNSResourceService dnsResourceService = getResourceService(GW_HAIER_NET);
        // Does no network lookup. It returns null when the host has no entry and "" when the
        // entry's list is empty. The first call still creates the service and starts its refresh
        // loop.
        if (dnsResourceService == null) {
            return null;
        }
        return dnsResourceService.getIpFromRam(false);
    }


    /**
     * 写入一次内置IP
     *
     * @param host 域名
     * @param ips  内置ip列表
     */
    private void buildInIp(String host, List<String> ips) {
        // 进行首次初始化
        if (SharedPreferencesUtils.get(host) != null) {
            return;
        }
        // Reached only when shared preferences hold nothing for the host, so the seeds never
        // overwrite a stored answer.
        DNSResourceService service = getResourceService(host);
        if (service == null) {
            return;
        }
        // LEVEL_CODE is the lowest level, so updateIpCache drops this seed if the service's own
        // background round has already stored a system or HttpDNS answer.
        service.updateIpCache(host, ips, DNSResourceService.LEVEL_CODE, 300);
    }

    /**
     * 更新网宿IP
     */
    private void updateWangSuRequestIp() {
        // A 1 s timeout, so the wait is at most 2 s. The value passed on may be null or "" when
        // resolution fails.
        HttpDnsHelper.getInstance().updateWangSuIp(getIpByHost(EDGE_WSHTTPDNS_COM, 1));
    }
}
