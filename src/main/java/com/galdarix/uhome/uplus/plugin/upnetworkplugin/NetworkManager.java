/*
 * Forwards each network query of the plugin to one replaceable NetworkProvider held by a lazily
 * loaded singleton. Every public query is a one-line pass-through via provider(), so results,
 * nulls and exceptions all come from whichever provider was set last. Any query made before a
 * provider is set throws IllegalStateException. setNetworkProvider can be called again to swap the
 * provider, and later queries then use the new one.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;

/**
 * The network plugin's single way to the system: each call goes to the provider that
 * UpNetworkPluginManager.init sets (NetworkProviderImpl), which a test may replace.
 */
public class NetworkManager {

    private NetworkProvider networkProvider;

    private NetworkManager() {
    }

    /**
     * In this holder class, the JVM builds the instance once, on the first getInstance call,
     * without explicit locking.
     */
    private static final class Singleton {
        private static final NetworkManager instance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Null is accepted, which returns the manager to the state where every query throws.
     */
    public void setNetworkProvider(NetworkProvider networkProvider) {
        this.networkProvider = networkProvider;
    }

    /**
     * Throws until UpNetworkPluginManager.init has set the provider.
     */
    private NetworkProvider provider() {
        if (networkProvider == null) {
            throw new IllegalStateException("call UpNetworkPluginManager.init first");
        }
        return networkProvider;
    }

    public NetworkInfo getActiveNetworkInfo(Context context) {
        return provider().getActiveNetworkInfo(context);
    }

    public boolean isConnected(Context context) {
        return provider().isConnected(context);
    }

    public int getNetType(NetworkInfo networkInfo) {
        return provider().getNetType(networkInfo);
    }

    public TelephonyManager getTelephonyManager(Context context) {
        return provider().getTelephonyManager(context);
    }

    public int getNetworkType(TelephonyManager telephonyManager) {
        return provider().getNetworkType(telephonyManager);
    }

    public WifiManager getWifiManager(Context context) {
        return provider().getWifiManager(context);
    }

    public WifiInfo getWifiInfo(Context context) {
        return provider().getWifiInfo(context);
    }

    public String getSsid(WifiInfo wifiInfo) {
        return provider().getSsid(wifiInfo);
    }

    /**
     * Hands back the started process. The caller passes it to isOnlinePing, which in
     * NetworkProviderImpl waits for the process to exit.
     */
    public Process getIpProcess(Runtime runtime, String host) throws IOException {
        return provider().getIpProcess(runtime, host);
    }

    public boolean isOnlinePing(Process process) throws InterruptedException {
        return provider().isOnlinePing(process);
    }
}
