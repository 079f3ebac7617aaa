/*
 * Resolves host names for the plugin's HTTP calls through OkHttp's system resolver, behind one
 * lazily created shared instance. lookup passes on the whole address list, and getIpByHost builds
 * on it to return only the first address as text.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.okhttp;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The plugin's DNS: resolves through the system resolver.
 */
public class OkHttpDns implements DnsDelegate {

    private static volatile OkHttpDns instance;

    private OkHttpDns() {
    }

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpDns.class) {
                // The second null check inside the lock means two threads that both saw null
                // before locking still create only one instance.
                if (instance == null) {
                    instance = new OkHttpDns();
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }

    @Override
    public String getIpByHost(String host) {
        try {
            List<InetAddress> addresses = lookup(host);
            // An empty list and a failed lookup both give null. A list of two addresses gives the
            // text form of the first one.
            return addresses.isEmpty() ? null : addresses.get(0).getHostAddress();
        } catch (UnknownHostException e) {
            HttpPluginLogger.logger().error("getIpByHost {} failed: {}", host, e.toString());
            return null;
        }
    }
}
