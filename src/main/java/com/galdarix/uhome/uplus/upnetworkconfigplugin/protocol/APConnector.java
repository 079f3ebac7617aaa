/*
 * Joins the phone to one Wi-Fi access point and reports the outcome as a single boolean on an
 * Observable. connect first answers at once when Wi-Fi is off (false) or already on the target
 * SSID (true). Otherwise it registers a network-state receiver, starts an APConnectHolder thread
 * with at least a 15 s budget, and asks WifiManager to join a saved or newly added configuration.
 * The receiver calls stop(true) on the holder once association completes on the target, and forces
 * a re-join on any other network. The holder's end callback emits the flag, completes and
 * unregisters the receiver. The emitter, connectThread and receiver state are shared by the
 * subscribing thread, the holder thread and the broadcast receiver.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Security;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Objects;

public class APConnector implements APConnectorProvider, OnAPConnectTimeoutListener, OnAPConnectHoldListener {
    /**
     * Seconds; used both as the no-argument timeout and as the minimum for connect(int).
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private final Context ctx;
    private final String ssid;
    private final WifiManager wifiManager;
    private final String bssid;
    private final String password;
    private final Security security;
    /**
     * Set only by a subscription that reached the join branch; the holder's end callback emits
     * through it.
     */
    private ObservableEmitter<Boolean> emitter;
    private SoftAPConnectReceiver receiver;
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean isRegisterReceiver;

    /**
     * Holder of the latest join attempt; the receiver stops this one.
     */
    private APConnectHolder connectThread;

    public APConnector(Context context, String ssid) {
        // Empty BSSID and password with Security.NONE, so a newly created configuration is an open
        // network.
        this(context, ssid, "", "", Security.NONE);
    }

    public APConnector(Context context, String ssid, String bssid, String pwd, Security security) {
        ctx = context;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = pwd;
        this.security = security;
        wifiManager = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getSysWifiManager();
        // Fails at construction with a NullPointerException if the delegate supplies no
        // WifiManager.
        Objects.requireNonNull(wifiManager, "APConnector wifiManager is null!!");
    }

    @Override
    public void onAPConnectTimeout(final boolean isConnect) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(isConnect);
            emitter.onComplete();
        }
        unregisterAPConnectReceiver();
    }

    @Override
    public void onAPConnectHold() {   //用执行一次循环的线程重新设置
        // Called on the holder thread on each tick spent off the target SSID. It re-enables the
        // target with disableOthers set and reconnects, without disconnecting first as connect
        // does.
        WifiConfiguration wifiConfig = getWifiConfiguration();
        wifiManager.enableNetwork(wifiConfig.networkId, true);
        wifiManager.reconnect();
    }

    @Override
    public Observable<Boolean> connect() {
        return connect(DEFAULT_TIMEOUT);
    }

    @Override
    public Observable<Boolean> connect(int timeOut) {
        return Observable.create(
                emitter -> {
                    // With Wi-Fi off, false is emitted and no receiver or thread is started.
                    if (!wifiManager.isWifiEnabled()) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    } else if (WifiProtocolConfig.getCurrentSsid().equals(ssid)) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else {
                        registerAPConnectReceiver();
                        connectThread = new APConnectHolder(ctx, ssid, this, this);
                        connectThread.setTimeout((timeOut <= DEFAULT_TIMEOUT) ? DEFAULT_TIMEOUT : timeOut);
                        new Thread(connectThread, "binding_APConnect").start();
                        // Captured so that cancelling stops the holder this subscription started,
                        // even if a later connect reassigns connectThread.
                        final APConnectHolder holder = connectThread;
                        emitter.setCancellable(() -> {
                            // The stopped holder still calls onAPConnectTimeout, which finds the
                            // emitter disposed and only unregisters.
                            holder.stop(false);
                            unregisterAPConnectReceiver();
                        });
                        // Leaves the current network, then enables the target while disabling
                        // others, and reconnects.
                        wifiManager.disconnect();
                        final WifiConfiguration wifiConfig = getWifiConfiguration();
                        wifiManager.enableNetwork(wifiConfig.networkId, true);
                        wifiManager.reconnect();
                        this.emitter = emitter;
                    }
                });
    }

    @Override
    public void removeWifiConfiguration() {
        // Deletes the saved configuration whose quoted SSID matches, if one exists; otherwise does
        // nothing.
        final WifiConfiguration config = searchWifiConfiguration();
        if (config != null) {
            final int nid = config.networkId;
            wifiManager.removeNetwork(nid);
        }
    }

    private WifiConfiguration getWifiConfiguration() {
        // Reuses a saved configuration when one exists, otherwise adds a new one. In both cases
        // the BSSID is overwritten and the update is pushed to the system.
        WifiConfiguration config = searchWifiConfiguration();
        if (config == null) {
            config = createWifiConfiguration();
        }
        config.BSSID = bssid;
        wifiManager.updateNetwork(config);
        return config;
    }

    //系统方法
    private List<WifiConfiguration> getWifiConfigurationList() {
        List<WifiConfiguration> configs = null;
        try {
            // A RuntimeException from the system call leaves null, which searchWifiConfiguration
            // treats as no saved networks.
            configs = wifiManager.getConfiguredNetworks();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return configs;
    }

    private WifiConfiguration searchWifiConfiguration() {
        final List<WifiConfiguration> existingConfigs = getWifiConfigurationList();
        if (existingConfigs != null) {
            // Saved SSIDs are stored in quotes, e.g. MyAP is matched as "MyAP" with the quotes
            // included. The first match wins.
            final String newNetworkName = "\"" + this.ssid + "\"";
            for (final WifiConfiguration existingConfig : existingConfigs) {
                if (TextUtils.equals(existingConfig.SSID, newNetworkName)) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    private WifiConfiguration createWifiConfiguration() {
        final WifiConfiguration config = new WifiConfiguration();
        // Clears every bit set, so only the bits set below for the chosen security apply.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        //加双引号
        config.SSID = "\"" + this.ssid + "\"";
        if (this.security != null) {
            switch (this.security) {
                case WPA:
                    // Treats the AP as hidden so it is probed for directly; the password is quoted
                    // as a passphrase.
                    config.hiddenSSID = true;
                    config.preSharedKey = "\"" + this.password + "\"";
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    break;
                case WEP:
                    config.hiddenSSID = true;
                    // WEP key goes in slot 0, which is also the transmit key, with shared-key
                    // authentication.
                    config.wepKeys[0] = "\"" + this.password + "\"";
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    config.wepTxKeyIndex = 0;
                    break;
                default:
                    // Any other security value, and null below, gives an open network.
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
            }
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // Records the id from addNetwork so that enableNetwork in the callers targets this entry.
        config.networkId = wifiManager.addNetwork(config);
        return config;
    }

    private synchronized void registerAPConnectReceiver() {
        if (!isRegisterAPConnectReceiver()) {
            Log.logger().debug("NetworkConfig APConnector register={}", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            final IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            receiver = new SoftAPConnectReceiver();
            try {
                ctx.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                Log.logger().debug("NetworkConfig APConnector register err={}", e.getMessage());
            }
            // The flag is set even when registration threw, so a later unregister still attempts
            // and logs.
            setRegisterAPConnectReceiver(true);
        }
    }

    private synchronized void unregisterAPConnectReceiver() {
        // Synchronized with register so that cancel and the holder's end callback cannot both
        // unregister.
        if (isRegisterAPConnectReceiver()) {
            Log.logger().debug("NetworkConfig APConnector unregister={}", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.logger().debug("NetworkConfig APConnector unregister err={}", e.getMessage());
            }
            setRegisterAPConnectReceiver(false);
        }
    }

    private boolean isRegisterAPConnectReceiver() {
        return isRegisterReceiver;
    }

    private void setRegisterAPConnectReceiver(boolean isRegisterReceiver) {
        this.isRegisterReceiver = isRegisterReceiver;
    }

    /**
     * Listens for network state changes while a join attempt is running.
     */
    private class SoftAPConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasFindLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Android 10之前不需要定位权限也可以获取WifiInfo
            // Android 10及之后需要定位权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasFindLocationPermission) {
                // The broadcast is ignored here; the holder's own ticks still re-join.
                return;
            }
            String currentSsid = WifiProtocolConfig.getCurrentSsid();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo == null) {
                return;
            }
            // Acts only after the supplicant finishes associating and an SSID can be read.
            if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED && !TextUtils.isEmpty(currentSsid)) {
                if (TextUtils.equals(ssid, currentSsid)) {
                    // Target reached: ending the holder loop makes it report true.
                    connectThread.stop(true);
                } else {
                    // Associated with some other network, so it drops it and re-joins the target.
                    wifiManager.disconnect();
                    WifiConfiguration wifiConfig = getWifiConfiguration();
                    wifiManager.enableNetwork(wifiConfig.networkId, true);
                    wifiManager.reconnect();
                }
            }
        }
    }
}
