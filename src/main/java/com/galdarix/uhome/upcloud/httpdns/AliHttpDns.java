/*
 * Caches system DNS answers per host name for TTL_MILLIS and can serve stale answers while
 * refreshing them. lookup returns a fresh entry directly. When the entry is stale and expired IPs
 * are allowed, it queues a refresh and returns the old addresses. Otherwise it resolves on the
 * calling thread and stores the result. All background work runs on one single-thread executor, so
 * pre-resolves and refreshes run one at a time in the order they were submitted.
 */
package com.galdarix.uhome.upcloud.httpdns;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dns;
import okhttp3.HttpUrl;

/**
 * 带缓存的域名解析器，接在UpCloud的HttpDns位置上。解析结果缓存60秒；预解析的域名在后台先解析；
 * 允许过期IP时，过期的缓存结果先返回，同时在后台刷新。解析本身用系统DNS（本机没有HTTPDNS服务）。
 */
public class AliHttpDns implements Dns {
    /**
     * An entry written at t = 1000 ms expires at 61000; a lookup at 60999 is a hit, while one at
     * 61000 finds it stale.
     */
    private static final long TTL_MILLIS = 60_000;

    private final Context context;

    /**
     * Keyed by the host name the caller asked for, even when resolve has looked up the local
     * server's host instead.
     */
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private volatile boolean expiredIpEnabled;

    private volatile boolean httpsRequestEnabled;

    public AliHttpDns(Context context) {
        this.context = context;
    }

    public void setPreResolveHosts(List<String> hosts) {
        if (hosts == null) {
            return;
        }
        // Each host is queued separately, duplicates included; a host that fails is only logged.
        for (String host : hosts) {
            executor.execute(() -> refresh(host));
        }
    }

    public void setExpiredIpEnabled(boolean expiredIpEnabled) {
        this.expiredIpEnabled = expiredIpEnabled;
    }

    /**
     * 记录是否以HTTPS访问解析服务；系统解析下不起作用
     */
    public void setHttpsRequestEnabled(boolean httpsRequestEnabled) {
        this.httpsRequestEnabled = httpsRequestEnabled;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Entry entry = cache.get(hostname);
        long now = System.currentTimeMillis();
        if (entry != null && now < entry.expireAt) {
            return entry.addresses;
        }
        // Each stale lookup queues its own refresh, so several can wait for one host; they run in
        // turn, and the last one written stays.
        if (entry != null && expiredIpEnabled) {
            executor.execute(() -> refresh(hostname));
            return entry.addresses;
        }
        // A failed resolve throws UnknownHostException to the caller and writes nothing, so any
        // stale entry stays in place.
        List<InetAddress> addresses = resolve(hostname);
        cache.put(hostname, new Entry(addresses, now + TTL_MILLIS));
        return addresses;
    }

    private void refresh(String hostname) {
        try {
            // On failure the old entry is kept, so with expired IPs allowed the stale addresses go
            // on being served.
            cache.put(hostname, new Entry(resolve(hostname), System.currentTimeMillis() + TTL_MILLIS));
        } catch (UnknownHostException e) {
            Log.logger().warn("AliHttpDns: cannot resolve {}", hostname);
        }
    }

    private static List<InetAddress> resolve(String hostname) throws UnknownHostException {
        // 设置了系统属性upcloud.server（本机的替身服务器）时，解析为它的主机，同ApiServer改发的请求
        HttpUrl server = ApiServer.localServer();
        hostname = server == null ? hostname : server.host();
        // Wrapped as unmodifiable because the same list object is returned to every caller that
        // hits this cache entry.
        return Collections.unmodifiableList(Arrays.asList(InetAddress.getAllByName(hostname)));
    }

    private static class Entry {
        final List<InetAddress> addresses;

        final long expireAt;

        Entry(List<InetAddress> addresses, long expireAt) {
            this.addresses = addresses;
            this.expireAt = expireAt;
        }
    }
}
