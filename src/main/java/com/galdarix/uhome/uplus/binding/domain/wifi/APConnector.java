/*
 * Joins the device to a named access point and reports the outcome through an Observable that
 * emits one Boolean and then completes. connect() finishes at once if Wi-Fi is off (false) or the
 * device is already on the target (true). Otherwise it registers a network-state receiver, starts
 * an APConnectHolder thread and asks the WifiManager to switch to the target configuration. The
 * receiver stops the holder with true once the target is associated. The holder keeps
 * re-requesting the target on each poll and, when it finishes, calls onAPConnectTimeout, which
 * emits and unregisters the receiver. Only one emitter and one holder are kept per instance, so a
 * later connect subscription replaces both fields.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Objects;

public class APConnector implements OnAPConnectTimeoutListener, OnAPConnectHoldListener {

    /**
     * The default connect timeout in seconds, and also its minimum.
     */
    private final static int DEFAULT_TIMEOUT = 15;
    private final Context ctx;
    private final WifiManager wifiManager;
    private final String ssid;
    private final String bssid;
    private final String password;
    private final Security security;

    private SoftAPConnectReceiver receiver;
    /**
     * Set only on the path that actually starts a connection attempt; onAPConnectTimeout emits
     * through it.
     */
    private ObservableEmitter<Boolean> emitter;
    private APConnectHolder connectThread;

    /**
     * Makes register and unregister idempotent, so a second call of either does nothing.
     */
    private boolean isRegisterReceiver;

    public APConnector(Context context, String ssid) {
        // Treats the target as an open network with an empty BSSID and password.
        this(context, ssid, "", "", Security.NONE);
    }

    public APConnector(Context context, String ssid, String bssid,
                       String password, Security security) {
        this.ctx = context;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.security = security;
        this.wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Construction fails with a NullPointerException carrying this message if the Wi-Fi
        // service is unavailable.
        Objects.requireNonNull(wifiManager, "APConnector wifiManager is null!!");
    }

    /**
     * Invoked on the holder's thread on each tick where the SSID is not the target. It re-enables
     * the target with disableOthers set to true and then reconnects.
     */
    @Override
    public void onAPConnectHold() {
        WifiConfiguration configuration = getWifiConfiguration();
        wifiManager.enableNetwork(configuration.networkId, true);
        wifiManager.reconnect();
    }

    @Override
    public void onAPConnectTimeout(boolean result) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(result);
            emitter.onComplete();
        }
        unregisterAPConnectReceiver();
    }

    public Observable<Boolean> connect() {
        return connect(DEFAULT_TIMEOUT);
    }

    /**
     * The timeout is in seconds and is raised to at least 15. For example, connect(5) waits 15
     * seconds (30 ticks), while connect(40) gets 80 ticks.
     */
    public Observable<Boolean> connect(final int timeout) {
        return Observable.create(emitter -> {
            if (!wifiManager.isWifiEnabled()) {
                emitter.onNext(false);
                emitter.onComplete();
            } else {
                String apSSID = WifiHelper.getSsid(ctx);
                if (apSSID.equals(ssid)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // The receiver is registered before the reconnect is requested, so the state
                    // changes that the reconnect causes are delivered to it.
                    registerAPConnectReceiver();
                    connectThread = new APConnectHolder(ctx,
                            ssid, APConnector.this, APConnector.this);
                    connectThread.setTimeout(timeout <= DEFAULT_TIMEOUT ? DEFAULT_TIMEOUT : timeout);
                    new Thread(connectThread, "binding_APConnect").start();
                    // This local copy lets the cancellable stop this attempt's holder even if a
                    // later connect replaces connectThread.
                    final APConnectHolder holder = connectThread;
                    // On dispose, stop(false) ends the loop. The holder still calls
                    // onAPConnectTimeout afterwards, but the disposed emitter then receives
                    // nothing.
                    emitter.setCancellable(() -> {
                        holder.stop(false);
                        unregisterAPConnectReceiver();
                    });
                    // Disconnects first, then enables only the target (disableOthers is true) and
                    // reconnects.
                    wifiManager.disconnect();
                    WifiConfiguration configuration = getWifiConfiguration();
                    wifiManager.enableNetwork(configuration.networkId, true);
                    wifiManager.reconnect();
                    APConnector.this.emitter = emitter;
                }
            }
        });
    }

    /**
     * Does nothing when no saved configuration matches or the list cannot be read.
     */
    public void removeWifiConfiguration() {
        WifiConfiguration cfg = searchWifiConfiguration();
        if (cfg != null) {
            wifiManager.removeNetwork(cfg.networkId);
        }
    }

    /**
     * Reuses the saved configuration for the SSID or adds a new one. It then writes the BSSID into
     * it and calls updateNetwork on every call, including the empty BSSID set by the short
     * constructor.
     */
    private WifiConfiguration getWifiConfiguration() {
        WifiConfiguration cfg = searchWifiConfiguration();
        if (cfg == null) {
            cfg = createWifiConfiguration();
        }
        cfg.BSSID = bssid;
        wifiManager.updateNetwork(cfg);
        return cfg;
    }

    /**
     * Returns null if getConfiguredNetworks throws a RuntimeException; callers treat null as no
     * match.
     */
    private List<WifiConfiguration> getWifiConfigurationList() {
        List<WifiConfiguration> configurations = null;
        try {
            configurations = wifiManager.getConfiguredNetworks();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return configurations;
    }

    private WifiConfiguration searchWifiConfiguration() {
        List<WifiConfiguration> configurations = getWifiConfigurationList();
        if (configurations != null) {
            // Saved SSIDs are stored in double quotes, so the target is wrapped before comparing:
            // abc becomes "abc". The first match wins.
            String ss = "\"" + ssid + "\"";
            for (WifiConfiguration configuration : configurations) {
                if (TextUtils.equals(configuration.SSID, ss)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * Builds a configuration from cleared bitsets, adds it, and stores the returned network id so
     * that enableNetwork can use it.
     */
    private WifiConfiguration createWifiConfiguration() {
        int networkId;
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.SSID = "\"" + ssid + "\"";
        // EAP, WPA3, ERROR and NONE all fall through to an open configuration with KeyMgmt.NONE.
        switch (security) {
            case WEP:
                configuration.hiddenSSID = true;
                // The quotes mark the WEP key as a text key rather than a hex key.
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
                break;
            case WPA:
                configuration.hiddenSSID = true;
                // The quotes mark the pre-shared key as an ASCII passphrase.
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                break;
            default:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        networkId = wifiManager.addNetwork(configuration);
        configuration.networkId = networkId;
        return configuration;
    }

    /**
     * Reacts to network-state broadcasts only when the supplicant state is COMPLETED and an SSID
     * is known. On the target it ends the holder with success; on any other network it pulls the
     * device back to the target.
     */
    private class SoftAPConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String connectSsid = WifiHelper.getSsid(APConnector.this.ctx);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The broadcast is ignored when there is no connection info.
            if (wifiInfo == null) {
                return;
            }
            SupplicantState supState = wifiInfo.getSupplicantState();
            if (supState == SupplicantState.COMPLETED && !TextUtils.isEmpty(connectSsid)) {
                if (TextUtils.equals(ssid, connectSsid)) {
                    // Stops whichever holder connectThread currently refers to.
                    connectThread.stop(true);
                } else {
                    wifiManager.disconnect();
                    WifiConfiguration wifiCfg = getWifiConfiguration();
                    wifiManager.enableNetwork(wifiCfg.networkId, true);
                    wifiManager.reconnect();
                }
            }
        }
    }

    /**
     * Shares its lock with unregisterAPConnectReceiver. The flag is set even if registerReceiver
     * threw, so a later unregister still tries and logs the resulting IllegalArgumentException.
     */
    private synchronized void registerAPConnectReceiver() {
        if (!isRegisterAPConnectReceiver()) {
            Log.logger().debug("BindingDevice APConnector register={}", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            receiver = new SoftAPConnectReceiver();
            try {
                ctx.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                Log.logger().debug("BindingDevice APConnector register err={}", e.getMessage());
            }
            setRegisterAPConnectReceiver(true);
        }
    }

    private synchronized void unregisterAPConnectReceiver() {
        if (isRegisterAPConnectReceiver()) {
            Log.logger().debug("BindingDevice APConnector unregister={}", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.logger().debug("BindingDevice APConnector unregister err={}", e.getMessage());
            }
            setRegisterAPConnectReceiver(false);
        }
    }

    private boolean isRegisterAPConnectReceiver() {
        return isRegisterReceiver;
    }

    private void setRegisterAPConnectReceiver(final boolean isRegister) {
        isRegisterReceiver = isRegister;
    }
}
