/*
 * Resolves host names for OkHttp. It tries a pluggable resolver first when one is both set and
 * enabled, and falls back to the system resolver otherwise. Both setters may be called at any time
 * from any thread; the fields are volatile, so the next lookup sees the change.
 */
package com.galdarix.uhome.upcloud.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import com.galdarix.uhome.upcloud.ApiServer;

import okhttp3.Dns;
import okhttp3.HttpUrl;

/**
 * 装在所有OkHttpClient中的域名解析器：开启HttpDns且设置了解析器时先用它，
 * 没有结果或失败时回到系统解析。
 */
public class HttpDnsResolver implements Dns {
    private volatile Dns httpDns;

    private volatile boolean httpDnsEnabled;

    public void setHttpDns(Dns httpDns) {
        this.httpDns = httpDns;
    }

    public void setHttpDnsEnabled(boolean enabled) {
        this.httpDnsEnabled = enabled;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 设置了系统属性upcloud.server（本机的替身服务器）时，解析为它的主机，同ApiServer改发的请求
        HttpUrl server = ApiServer.localServer();
        hostname = server == null ? hostname : server.host();
        // Read once, so a concurrent setHttpDns cannot swap the resolver between the null check
        // and the call.
        Dns dns = httpDns;
        if (httpDnsEnabled && dns != null) {
            try {
                List<InetAddress> addresses = dns.lookup(hostname);
                // A null or empty answer counts as a miss. Only UnknownHostException is caught, so
                // any other exception from the resolver reaches the caller.
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses;
                }
            } catch (UnknownHostException e) {
                // 回到系统解析
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
