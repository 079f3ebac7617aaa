/*
 * Joins a Wi-Fi network by SSID through WifiManager and reports success or failure to a Callback.
 * connect drops the current network, enables a saved or newly added configuration for the target,
 * and starts an APConnectHolder that asks for the target again every half second. Meanwhile a
 * NETWORK_STATE_CHANGED receiver stops the holder once the target is joined, or steers the device
 * back to the target when another network completes. When the holder ends it calls
 * onAPConnectTimeout, which delivers the result and unregisters the receiver.
 */
package com.galdarix.library.common.util.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;

import java.util.List;
import java.util.Objects;

public class APConnector implements OnAPConnectHoldListener, OnAPConnectTimeoutListener {
    private Context ctx;
    private String ssid;
    private String bssid;
    private String password;
    private Security security;
    private WifiManager wifiManager;
    private APConnectHolder connectThread;
    private WifiStateReceiver receiver;
    /**
     * Set only through Builder, so instances made with the public constructors report no result.
     */
    private Callback listener;
    /**
     * Guards against registering the receiver twice across connect calls.
     */
    private boolean isRegisterReceiver;
    private static final int DEFAULT_TIMEOUT = 15;

    public APConnector(Context ctx, String ssid) {
        // An open network with no BSSID pin and an empty password.
        this(ctx, ssid, "", "", Security.NONE);
    }

    public APConnector(Context ctx, String ssid, String bssid, String password, Security security) {
        this.ctx = ctx;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.security = security;

        // The service comes from the application context; a null WifiManager fails right here.
        wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Objects.requireNonNull(wifiManager, "APConnector wifiManager is null!!");
    }

    private void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * The holder calls this on its own thread on each tick while another SSID is current; it
     * re-enables the target and asks for a reconnect.
     */
    @Override
    public void onAPConnectHold() {
        WifiConfiguration wfc = getWifiConfiguration();
        wifiManager.enableNetwork(wfc.networkId, true);
        wifiManager.reconnect();
    }

    /**
     * isConnect is true only when the receiver saw the target joined and called stop(true); the
     * receiver is removed after the listener runs.
     */
    @Override
    public void onAPConnectTimeout(boolean isConnect) {
        if (listener != null) {
            listener.onResult(isConnect);
        }
        unregisterAPConnectReceiver();
    }

    public void connect() {
        connect(DEFAULT_TIMEOUT);
    }

    public void connect(int timeout) {
        // With Wi-Fi off no attempt is made and false is reported at once.
        if (!wifiManager.isWifiEnabled()) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        String connectedSSID = WifiHelper.getSsid(ctx);
        // getSsid never returns null, so equals needs no null check; already being on the target
        // reports true without starting a receiver or holder.
        if (connectedSSID.equals(ssid)) {
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        // Registered first so that the state broadcasts caused by the disconnect below reach it.
        registerAPConnectReceiver();

        connectThread = new APConnectHolder(ctx, ssid, this, this);
        // Timeouts below 15 s are raised to 15: connect(10) waits 15 s (30 ticks), and connect(40)
        // waits 40 s (80 ticks).
        connectThread.setTimeout(timeout <= 15 ? 15 : timeout);
        uSDKAsyncTask.execute(connectThread);

        // enableNetwork with true also disables the other saved networks, so the system turns to
        // the target after the disconnect.
        wifiManager.disconnect();
        WifiConfiguration wfc = getWifiConfiguration();
        wifiManager.enableNetwork(wfc.networkId, true);
        wifiManager.reconnect();
    }

    /**
     * Removes the saved entry for this SSID if one exists; otherwise nothing happens.
     */
    public void removeWifiConfiguration() {
        WifiConfiguration wfc = searchWifiConfiguration();
        if (wfc != null) {
            wifiManager.removeNetwork(wfc.networkId);
        }
    }

    /**
     * Reuses a saved configuration for the SSID or adds a new one; a non-empty bssid is then
     * written into it and saved, pinning the connection to that access point.
     */
    private WifiConfiguration getWifiConfiguration() {
        WifiConfiguration wfc = searchWifiConfiguration();

        if (wfc == null) {
            wfc = createWifiConfiguration();
        }

        if (!TextUtils.isEmpty(bssid)) {
            wfc.BSSID = bssid;
            wifiManager.updateNetwork(wfc);
        }

        return wfc;
    }

    private List<WifiConfiguration> getWifiConfigurationList() {
        List<WifiConfiguration> configs = null;
        try {
            configs = wifiManager.getConfiguredNetworks();
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a SecurityException when a permission is missing,
            // yields null, which the search treats as no match.
            e.printStackTrace();
        }
        return configs;
    }

    private WifiConfiguration searchWifiConfiguration() {
        List<WifiConfiguration> configuredNetworks = getWifiConfigurationList();
        if (configuredNetworks != null) {
            // Saved configurations hold SSIDs in double quotes, so the name is quoted before
            // comparing; the first match wins.
            String quotedSSID = "\"" + ssid + "\"";
            for (WifiConfiguration config : configuredNetworks) {
                if (TextUtils.equals(config.SSID, quotedSSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    private WifiConfiguration createWifiConfiguration() {
        WifiConfiguration wfc = new WifiConfiguration();

        // Clearing the bit sets leaves only the bits chosen below.
        wfc.allowedAuthAlgorithms.clear();
        wfc.allowedGroupCiphers.clear();
        wfc.allowedKeyManagement.clear();
        wfc.allowedPairwiseCiphers.clear();
        wfc.allowedProtocols.clear();

        wfc.SSID = "\"" + ssid + "\"";

        switch (security) {
            case WEP:
                wfc.hiddenSSID = true;
                // WEP uses key slot 0 with the quoted password and shared-key authentication.
                wfc.wepKeys[0] = "\"" + password + "\"";
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wfc.wepTxKeyIndex = 0;
                break;
            case WPA:
                wfc.hiddenSSID = true;
                // WPA uses a quoted pre-shared key with TKIP and CCMP ciphers.
                wfc.preSharedKey = "\"" + password + "\"";
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                break;
            case NONE:
            default:
                wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }

        // addNetwork returns -1 on failure, and that id is kept as it is.
        int networkId = wifiManager.addNetwork(wfc);
        wfc.networkId = networkId;

        return wfc;
    }

    /**
     * 注册AP连接广播
     */
    private synchronized void registerAPConnectReceiver() {
        //网络状态注册广播
        if (!isRegisterAPConnectReceiver()) {
            uSDKLogger.d("BindingDevice APConnector register=%s", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            receiver = new WifiStateReceiver();
            // A failed registration is only logged; the flag is still set, so the matching
            // unregister runs and logs its own error.
            try {
                ctx.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                uSDKLogger.d("BindingDevice APConnector register err=%s", e.getMessage());
            }
            setRegisterAPConnectReceiver(true);
        }
    }

    /**
     * 取消注册AP连接广播
     */
    private synchronized void unregisterAPConnectReceiver() {
        // Synchronized with registration so the flag and receiver change together; once the flag
        // is cleared, later calls do nothing.
        if (isRegisterAPConnectReceiver()) {
            uSDKLogger.d("BindingDevice APConnector unregister=%s", WifiManager.NETWORK_STATE_CHANGED_ACTION);
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                uSDKLogger.d("BindingDevice APConnector unregister err=%s}", e.getMessage());
            }
            setRegisterAPConnectReceiver(false);
        }
    }

    /**
     * 是否注册AP连接广播
     *
     * @return 是否注册AP连接广播
     */
    private boolean isRegisterAPConnectReceiver() {
        return isRegisterReceiver;
    }

    /**
     * 设置注册AP连接广播状态
     */
    private void setRegisterAPConnectReceiver(boolean isRegisterReceiver) {
        this.isRegisterReceiver = isRegisterReceiver;
    }

    public interface Callback {
        void onResult(boolean isSuccess);
    }

    final class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String connectedSSID = WifiHelper.getSsid(ctx);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            // Only a completed association with a known SSID is acted on; scanning and handshake
            // states pass through.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && !TextUtils.isEmpty(connectedSSID)) {
                uSDKLogger.d("change to new ssid<%s> compere with ssid<%s>", connectedSSID, APConnector.this.ssid);
                // Joined the target: stopping the holder makes it report true and unregister this
                // receiver.
                if (TextUtils.equals(APConnector.this.ssid, connectedSSID)) {
                    connectThread.stop(true);
                    return;
                }
                // Joined another network: disconnect and steer back to the target, pinning the
                // BSSID if one was given.
                wifiManager.disconnect();

                WifiConfiguration wfc = getWifiConfiguration();
                uSDKLogger.d("reconnect to %s-%s", wfc.SSID, wfc.BSSID);
                wifiManager.enableNetwork(wfc.networkId, true);
                wifiManager.reconnect();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private String wifiName;
        private String bssid;
        private Security security;
        private String password;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWifiName(String wifiName) {
            this.wifiName = wifiName;
            return this;
        }

        public Builder setWifiMac(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setSecurity(Security security) {
            this.security = security;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public APConnector build() {
            // A missing security becomes NONE; the other fields pass through as set, null
            // included.
            Security security = this.security == null ? Security.NONE : this.security;
            APConnector apConnector = new APConnector(context, wifiName, bssid, password, security);
            apConnector.setListener(callback);
            return apConnector;
        }
    }
}
