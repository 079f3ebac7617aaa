/*
 * Caches the resolved addresses of one host, and DNSManager keeps one instance per host. The
 * DNSInfo held in memory is restored at construction from shared preferences under the host key.
 * Each accepted update writes it back through the executor shared by all instances. Construction
 * starts a refresh round on that executor: an HttpDNS lookup, then a system lookup, then a
 * reschedule after three quarters of the TTL, until DNSManager no longer maps this instance. Every
 * answer carries a source level, and updateIpCache drops any answer ranked below the stored one.
 * The public getDNSInfo serves blocking callers from memory first and otherwise runs one lookup
 * round with a bounded wait.
 */
package com.galdarix.uhome.usdk.base.dns;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.json.JSON;
import okhttp3.Dns;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;
import com.zalteno.library.okhttp.httpdns.LocalIpInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 单个域名的DNSResourceService
 * 1. 使用httpdns、系统dns解析对应的域名
 * 2. 对解析的域名ip地址进行缓存
 * 3. 定异时任务定时更新ip地址
 * 注：ip更新分为两个阶段：
 * 第一个阶段：使用httpdns进行ip更新，在周期任务中完成
 * 第二个阶段：使用系统dns进行ip更新
 */
public class DNSResourceService {


    /**
     * 0：内置ip;
     * 1：缓存文件内ip;
     * 2：系统dns解析的ip;
     * 3：httpdns解析的ip
     */
    static final int LEVEL_CODE = 0;

    static final int LEVEL_FILE = 1;

    static final int LEVEL_SYSTEM = 2;

    static final int LEVEL_CDN = 3;

    /**
     * In seconds. This is the refresh period when HttpDNS returns nothing and the TTL given to
     * system answers, so the next round comes 225 s later.
     */
    private static final int INIT_TTL = 300;

    // 用于异步更新缓存的线程池
    private static SerialExecutor executor = SerialExecutor.getNewInstance();

    // 存储做特殊处理的域名
    private static List<String> mBuildDomainList = new ArrayList<>();

    /**
     * Log prefix that includes the host name.
     */
    private String TAG;

    private String mHostName;

    /**
     * Never null after construction. fillIpData changes this same object in place, and the
     * executor later serializes it.
     */
    private DNSInfo mDNSInfo;

    static {
        mBuildDomainList.add("gw.vendor.example");
        mBuildDomainList.add("testaccount.vendor.example");
    }

    public DNSResourceService(String host) {
        mHostName = host;
        TAG = String.format("DNSResourceService %s ", host);
        // 从缓存文件获取ipCache，可能是内置ip或缓存ip
        String ipCache = SharedPreferencesUtils.get(host);
        uSDKLogger.d(TAG + "init ipCache = %s", ipCache);
        if (!TextUtils.isEmpty(ipCache)) {
            // A missing link, such as no domains or no entry for the host, throws and is only
            // printed. The parsed object is kept either way.
            DNSInfo dnsInfo = JSON.parseObject(ipCache, DNSInfo.class);
            try {
                DomainsDto domainsDto = dnsInfo.getDomains().getDnsdtoHashMap().get(host);
                // Marks a restored entry as LEVEL_FILE whatever level it was saved with, so any
                // fresh system or HttpDNS answer outranks it.
                Objects.requireNonNull(domainsDto).setType(LEVEL_FILE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDNSInfo = dnsInfo;
        } else {
            mDNSInfo = new DNSInfo();
        }
        // Construction returns at once. The first lookups run later on the shared executor.
        lazyGetIp();
    }

    /**
     * 使用httpdns获取ip
     */
    private int getIpByCDN() {
        // 调用httpdnshelper 的getIpByhost方法
        String host = mHostName;
        LocalIpInfo localIpInfo = null;
        // Returns the HttpDNS TTL when HttpDnsHelper has an entry for the host. Otherwise it
        // returns INIT_TTL and leaves the cache unchanged.
        boolean ok = HttpDnsHelper.getInstance().getIpByHost(host);
        if (ok) {
            localIpInfo = HttpDnsHelper.getInstance().getDnsMap().get(host);
        }
        uSDKLogger.d("DNSResourceService getIpByCDN end hostName %s localIpInfo = %s", host, localIpInfo);
        if (localIpInfo != null) {
            // 直接获取缓存，写入内存
            List<String> ips = localIpInfo.getIpList();
            // LEVEL_CDN is the highest level, so this update is never dropped.
            updateIpCache(host, ips, LEVEL_CDN, localIpInfo.getTtl());
            return localIpInfo.getTtl();
        }
        return INIT_TTL;
    }

    /**
     * 使用系统方法获取ip
     */
    private void getIpByLocal() {

        String host = mHostName;
        uSDKLogger.d(TAG + "getIpByLocal start hostname = %s", host);
        List<InetAddress> inetAddresses = null;
        try {
            // Only this system lookup applies the upcloud.server substitution; the HttpDNS path
            // uses the raw host name.
            inetAddresses = Dns.SYSTEM.lookup(DNSManager.onServer(host));
        } catch (UnknownHostException e) {
            uSDKLogger.d(TAG + "getIpByLocal UnknownHostException e = %s", e.toString());
        }
        List<String> sysDnsList = new ArrayList<>();
        // A failed or empty system lookup leaves the existing entry as it is.
        if (inetAddresses != null && inetAddresses.size() > 0) {
            for (InetAddress inetAddress : inetAddresses) {
                if (null == inetAddress) {
                    continue;
                }
                sysDnsList.add(inetAddress.getHostAddress());
            }
            updateIpCache(host, sysDnsList, LEVEL_SYSTEM, INIT_TTL);
        }
    }


    /**
     * With onlyUse false, it returns a random cached IP, "" for an empty list, or null when there
     * is no entry. With onlyUse true, it returns an address only when the stored level equals the
     * isBestDns target. Since isCDNSupport returns true, that target is LEVEL_SYSTEM, so an
     * HttpDNS entry (level 3) yields null.
     */
    public String getIpFromRam(boolean onlyUse) {
        String host = mHostName;
        if (host == null) {
            return null;
        }
        DomainsDto domainsDto = getDNSInfo(host);
        if (domainsDto == null) {
            return null;
        }
        if (!onlyUse) {
            return getRandomIpByCache(domainsDto.getIps());
        }
        if (isBestDns()) {
            return getRandomIpByCache(domainsDto.getIps());
        }
        return null;
    }

    /**
     * 同步API
     *
     * @param dnsWaitTime DNS超时时间
     */
    public String getDNSInfo(int dnsWaitTime) {
        // Order: memory, then HttpDNS, then a system lookup when HttpDNS gave nothing. The
        // lookups run on a pool thread, not behind the shared serial executor, and the caller
        // waits at most dnsWaitTime + 1 seconds.
        String ipFromRam = getIpFromRam(false);
        // Treats "" the same as a miss, so an entry with an empty list still triggers a lookup.
        if (!TextUtils.isEmpty(ipFromRam)) {
            uSDKLogger.d(TAG + "getDNSInfo from ram success ip = %s", ipFromRam);
            return ipFromRam;
        }
        uSDKLogger.d(TAG + "getDNSInfo from ram fail");
        CountDownLatch latch = new CountDownLatch(1);
        uSDKAsyncTask.execute(() -> {
            try {
                // 使用httpdns限制请求
                if (isCDNSupport()) {
                    getIpByCDN();
                }
                // 使用系统dns进行基础补充
                if (TextUtils.isEmpty(getIpFromRam(false))) {
                    getIpByLocal();
                }
            } finally {
                latch.countDown();
            }
        });
        // On timeout the background task keeps running and may still fill the cache for later
        // calls.
        waitLatch(latch, dnsWaitTime);
        // 解析后再从内存获取
        String ipFromLocal = getIpFromRam(false);
        if (!TextUtils.isEmpty(ipFromLocal)) {
            uSDKLogger.d(TAG + "getDNSInfo direct success ip = %s", ipFromLocal);
            return ipFromLocal;
        }
        uSDKLogger.d(TAG + "finish: ipsDtoList fail");
        return null;
    }


    private void lazyGetIp() {
        // Runs on the executor shared by all hosts, so refresh rounds and file writes for every
        // host go through the same executor.
        executor.dispatchToThread(() -> {
            int loopTime = DNSResourceService.INIT_TTL;
            if (isCDNSupport()) {
                int ttl = getIpByCDN();
                loopTime = ttl;
            }
            // Runs every round, but updateIpCache accepts its result only while the stored level
            // is 2 or lower.
            getIpByLocal();
            loopIpByHost(loopTime);
        });
    }

    private void loopIpByHost(long delayTime) {
        // 更新ip
        uSDKLogger.d(TAG + "updateIpByHost delayTime = %s", delayTime);
        // For example, a TTL of 300 gives 225 s and a TTL of 60 gives 45 s. The cast truncates, so
        // a TTL of 1 reschedules after 0 s.
        long loopTime = (long) (delayTime * 0.75);
        // Stops the chain once DNSManager maps a different instance, or none, for this host.
        if (DNSManager.getInstance().isGhostService(mHostName, this)) {
            uSDKLogger.d(TAG + "ghost service so return");
            return;
        }
        // After the delay, lazyGetIp posts the next round back onto the shared executor.
        uSDKAsyncTask.execute(this::lazyGetIp, loopTime, TimeUnit.SECONDS);
    }


    /**
     * Synchronized on this instance. The new answer is dropped only when an entry exists and its
     * level is higher: stored 3 with incoming 2 is skipped, while stored 1 with incoming 1, or no
     * entry at all, is accepted.
     */
    public synchronized void updateIpCache(String hostName, List<String> dnsResult, int dnsSign, int ttl) {
        List<String> ips = dnsResult;
        // 判断等级，写入内存缓存、本地文件
        if (getDNSInfo(hostName) != null) {
            if (dnsSign < getMyType()) {
                uSDKLogger.d(TAG + "no update required");
                return;
            }
        }
        // 填充ip数据
        DNSInfo dnsInfo = fillIpData(ips, dnsSign, ttl);
        uSDKLogger.d(TAG + "updateIpCache: mDNSInfo = %s", mDNSInfo.toString());
        // 写入缓存(异步)
        executor.dispatchToThread(() -> {
            String dnsData;
            synchronized (DNSResourceService.this) {
                dnsData = JSON.toJSONString(dnsInfo);
            }
            uSDKLogger.d(TAG + "updateIpCache to file, dnsData = %s", dnsData);
            SharedPreferencesUtils.put(hostName, dnsData);
        });
    }

    /**
     * 填充ip数据
     *
     * @param ips     ip列表
     * @param dnsSign ip来源等级
     * @param ttl     有效时间
     */
    private DNSInfo fillIpData(List<String> ips, int dnsSign, int ttl) {
        // 封装ip数据
        String hostName = mHostName;
        DomainsDto domainsDto = new DomainsDto();
        List<IpsDto> ipsDtoList = new ArrayList<>();
        // Empty addresses are skipped. A list that is all empty still produces an entry, with no
        // IPs, which getIpFromRam turns into "".
        for (String ip : ips) {
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            IpsDto ipsDto = new IpsDto();
            ipsDto.setIp(ip);
            ipsDtoList.add(ipsDto);
        }
        domainsDto.setType(dnsSign);
        domainsDto.setIps(ipsDtoList);

        DomainResDto domainResDto = new DomainResDto();
        HashMap<String, DomainsDto> domainsDtoHashMap = new HashMap<>();
        domainsDtoHashMap.put(hostName, domainsDto);

        domainResDto.setDnsdtoHashMap(domainsDtoHashMap);
        mDNSInfo.setDomains(domainResDto);
        mDNSInfo.setShortestTTL(ttl);

        return mDNSInfo;
    }


    /**
     * Returns null at the first missing link on the path from mDNSInfo, through domains, to the
     * map entry for host.
     */
    private DomainsDto getDNSInfo(String host) {
        if (DNSResourceService.this.mDNSInfo == null) {
            return null;
        }
        DomainResDto domains = DNSResourceService.this.mDNSInfo.getDomains();
        if (domains == null) {
            return null;
        }
        Map<String, DomainsDto> dnsdtoHashMap = domains.getDnsdtoHashMap();
        if (dnsdtoHashMap == null) {
            return null;
        }
        DomainsDto dnsdto;
        dnsdto = dnsdtoHashMap.get(host);
        if (dnsdto == null) {
            return null;
        }
        return dnsdto;
    }

    /**
     * Returns "" rather than null for a missing or empty list. Otherwise it picks one index at
     * random.
     */
    private String getRandomIpByCache(List<IpsDto> ipsDtos) {
        if (ipsDtos == null || ipsDtos.size() == 0) {
            return "";
        }
        int ipLength = ipsDtos.size();
        int ipIndex;
        if (ipLength == 1) {
            ipIndex = 0;
        } else {
            ipIndex = new Random().nextInt(ipLength);
        }
        IpsDto ipsDto = ipsDtos.get(ipIndex);
        return ipsDto.getIp();
    }

    private boolean isBestDns() {
        // Because isCDNSupport returns true, the target is always LEVEL_SYSTEM.
        int bestType = isCDNSupport() ? LEVEL_SYSTEM : LEVEL_FILE;
        return getMyType() == bestType;
    }

    private int getMyType() {
        DomainsDto domainsDto = getDNSInfo(mHostName);
        if (domainsDto == null) {
            // 0 is the same value as LEVEL_CODE, so a missing entry ranks like a seed and can
            // never block an update.
            return 0;
        }
        return domainsDto.getType();
    }

    /**
     * Fixed to true, so every round tries HttpDNS first.
     */
    private boolean isCDNSupport() {
        return true;
    }

    /**
     * 同步等待，并设置超时时间
     * @param latch       等待的计数器
     * @param dnsWaitTime 超时时间（s）
     */
    private void waitLatch(CountDownLatch latch, int dnsWaitTime) {
        try {
            // 等待所有执行完成或者超时则退出
            boolean await = latch.await(dnsWaitTime + 1, TimeUnit.SECONDS);
            uSDKLogger.d(TAG + "await count reached zero ? %s", await);
        } catch (InterruptedException e) {
            uSDKLogger.e(TAG + "latch get excp %s ", e);
            // Restores the interrupt flag so the caller can still see it after returning.
            Thread.currentThread().interrupt();
        }
    }
}
