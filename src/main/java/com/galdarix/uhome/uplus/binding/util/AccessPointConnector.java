/*
 * Connects the device to a Wi-Fi access point whose SSID matches a given name, and reports the
 * outcome through a callback. A Builder clamps the timeout and fills in defaults. connect() then
 * arms a timeout message, registers a receiver for scan-result and network-state broadcasts, and
 * starts a scan. The first scan result that matches becomes the target: if it is already the
 * current network, success is reported at once; otherwise the current network is dropped and a
 * saved or newly added configuration is enabled. A CONNECTED broadcast for the target, or the
 * timeout, ends the run through cancel() before the callback fires.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessPointConnector {

    /**
     * Bounds in seconds for the timeout; build() clamps to them, so 0 becomes 5 and 120 becomes
     * 60.
     */
    public static final long TIMEOUT_MINIMUM = 5;
    public static final long TIMEOUT_MAXIMUM = 60;

    private static final String TAG = AccessPointConnector.class.getSimpleName();

    private final Context context;
    private final WifiManager manager;

    /**
     * Guards connect() and cancel() so the receiver is registered and unregistered once per run.
     */
    private final AtomicBoolean running;
    private final Handler handler;

    private final long timeout;
    private final MatchType matchType;
    private final String wifiName;
    private final Security security;
    /**
     * Raw SSID of the chosen access point; it is set when a scan result matches and cleared by
     * cancel().
     */
    private String targetName;
    /**
     * The same SSID wrapped in double quotes, the form compared against WifiInfo.getSSID(),
     * WifiConfiguration.SSID and NetworkInfo extra info.
     */
    private String targetSsid;
    private final String password;
    private final Callback callback;

    private AccessPointConnector(
            Context context, long timeout, MatchType matchType,
            String wifiName, Security security, String password, Callback callback) {

        this.context = context;
        this.manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        this.running = new AtomicBoolean(false);
        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // connector, so the timeout is delivered there.
        this.handler = new ConnectorHandler(this);

        this.timeout = timeout;
        this.matchType = matchType;
        this.wifiName = wifiName;
        this.security = security;
        this.password = password;
        this.callback = callback;
    }

    public void connect() {

        // A second connect() while a run is active only logs and changes nothing.
        if (this.running.compareAndSet(false, true)) {

            // The timeout is in seconds, so 30 is posted as 30000 ms.
            this.handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, this.timeout * 1000);
            // The receiver is registered before the scan starts so the scan-results broadcast
            // cannot arrive unheard.
            this.registerNetworkReceiver();
            this.manager.startScan();

        } else {

            Log.e(TAG, "Connector is already running.");
        }
    }

    public void cancel() {

        // The flag check makes cancel() safe to repeat; success() and failure() both call it, and
        // unregistering a receiver that is not registered would throw IllegalArgumentException.
        if (this.running.compareAndSet(true, false)) {

            // Clearing the target lets the next run's scan handler pick a new access point.
            this.targetName = null;
            this.targetSsid = null;
            this.handler.removeMessages(WHAT_TIMEOUT);
            this.unregisterNetworkReceiver();
        }
    }

    private void success(WifiInfo wifiInfo) {

        // The run is stopped before the callback, so the callback may call connect() again.
        this.cancel();
        this.callback.onSuccess(wifiInfo);
    }

    private void failure() {

        this.cancel();
        this.callback.onFailure();
    }

    /**
     * The only message code the handler acts on.
     */
    private static final int WHAT_TIMEOUT = 0x00A1;

    /**
     * A static nested class that holds the connector explicitly rather than through an implicit
     * outer reference.
     */
    private static class ConnectorHandler extends Handler {

        private final AccessPointConnector connector;

        ConnectorHandler(AccessPointConnector connector) {

            this.connector = connector;
        }

        @Override
        public void handleMessage(Message msg) {

            // Because cancel() removes pending WHAT_TIMEOUT messages, this fires only if no
            // success or cancel came first.
            if (msg.what == WHAT_TIMEOUT) {

                this.connector.failure();
            }
        }
    }

    private void registerNetworkReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.context.registerReceiver(this.networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {

        this.context.unregisterReceiver(this.networkReceiver);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action) {

                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    onScanResultsAvailable();
                    break;

                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    onNetworkStateChanged(context, intent);
                    break;
            }
        }
    };

    private void onScanResultsAvailable() {

        // Only pick a target once; the first matching access point wins
        if (TextUtils.isEmpty(targetName)) {

            // Results are read from the manager and walked in the order it returns them; any scan
            // broadcast after a target is set is ignored.
            List<ScanResult> results = this.manager.getScanResults();

            for (ScanResult result : results) {

                if (this.matchScanResult(result)) {
                    this.connectTo(result);
                    return;
                }
            }
        }

    }

    private boolean matchScanResult(ScanResult result) {

        boolean matched;

        // An empty or null name never matches, so the run can end only by timeout or cancel.
        if (TextUtils.isEmpty(wifiName)) {
            matched = false;
            com.galdarix.uhome.uplus.base.Log.logger().info(TAG, "wifiName is ===:" + wifiName);
        } else {

            switch (this.matchType) {

                // For example, the name "uplus" matches the SSID "uplus_1234" under PREFIX but not
                // under EQUALS.
                case PREFIX:
                    matched = result.SSID.startsWith(this.wifiName);
                    break;

                // EQUALS is also what build() substitutes when no match type was set.
                case EQUALS:
                default:
                    matched = result.SSID.equals(this.wifiName);
                    break;

                case SUFFIX:
                    matched = result.SSID.endsWith(this.wifiName);
                    break;
            }

        }

        return matched;
    }

    private void connectTo(ScanResult result) {

        this.targetName = result.SSID;
        // For example, the SSID Home becomes "Home" with the quotes included.
        this.targetSsid = '\"' + this.targetName + '\"';

        WifiInfo connection = this.manager.getConnectionInfo();

        if (connection != null) {

            // Already on the target network, so no configuration change is needed.
            if (TextUtils.equals(connection.getSSID(), this.targetSsid)) {

                this.success(connection);
                return;

            } else {

                // The current network is disconnected and disabled so the system does not rejoin
                // it instead of the target.
                this.manager.disconnect();
                this.manager.disableNetwork(connection.getNetworkId());
            }
        }

        WifiConfiguration config = this.obtainConfig();

        // Passing true disables the other configured networks so the system attempts this one.
        this.manager.enableNetwork(config.networkId, true);
        this.manager.reconnect();
    }

    private WifiConfiguration obtainConfig() {

        // A saved configuration with the same quoted SSID is reused, so security and password are
        // applied only when none exists.
        WifiConfiguration config = this.searchConfig();

        if (config == null) {

            config = this.createConfig();
        }

        return config;
    }

    private WifiConfiguration searchConfig() {

        // The manager may return null here, which is treated as no saved networks.
        List<WifiConfiguration> configurations = this.manager.getConfiguredNetworks();

        if (configurations != null) {

            for (WifiConfiguration config : configurations) {

                if (TextUtils.equals(config.SSID, this.targetSsid)) {

                    return config;
                }
            }
        }

        return null;
    }

    private WifiConfiguration createConfig() {

        WifiConfiguration config = new WifiConfiguration();
        // All bit sets are cleared first so that only the flags set by the chosen security branch
        // apply.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        config.SSID = this.targetSsid;

        switch (this.security) {

            case WEP:
                config.hiddenSSID = true;
                // The password is quoted, which marks it as an ASCII key rather than a hex string.
                config.wepKeys[0] = "\"" + this.password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                break;

            case WPA:
                config.hiddenSSID = true;
                // The quoted pre-shared key is a WPA passphrase; TKIP and CCMP are both allowed
                // for group and pairwise ciphers.
                config.preSharedKey = "\"" + this.password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                break;

            case NONE:
            default:

                // An open network gets an empty quoted WEP key with key management NONE.
                config.wepKeys[0] = "\"" + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                break;
        }

        // The id returned by addNetwork is stored on the config, and connectTo() passes it to
        // enableNetwork.
        config.networkId = this.manager.addNetwork(config);

        return config;
    }

    private void onNetworkStateChanged(Context context, Intent intent) {
        Parcelable info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if ((info != null) && (info instanceof NetworkInfo)) {
            NetworkInfo info_n = (NetworkInfo) info;
            // Only state changes for the target's quoted SSID count; other networks and states
            // other than CONNECTED are ignored, leaving the timeout armed.
            if (TextUtils.equals(info_n.getExtraInfo(), this.targetSsid)) {
                if (info_n.getState() == NetworkInfo.State.CONNECTED) {
                    // The current connection info is read from the manager and handed to the
                    // callback.
                    WifiInfo wn = manager.getConnectionInfo();
                    this.success(wn);
                }
            }
        }
    }

    /**
     * Each method is called after the run has already been stopped by cancel().
     */
    public interface Callback {

        void onSuccess(WifiInfo wifiInfo);

        void onFailure();
    }

    /**
     * Collects settings for a connector; an unset timeout stays 0 and build() raises it to 5
     * seconds.
     */
    public static class Builder {

        private final Context context;
        private long timeout;
        private MatchType matchType;
        private String wifiName;
        private Security security;
        private String password;
        private Callback callback;

        public Builder(Context context) {

            this.context = context;
        }

        public Builder setTimeout(long timeout) {

            this.timeout = timeout;
            return this;
        }

        public Builder setMatchType(MatchType matchType) {

            this.matchType = matchType;
            return this;
        }

        public Builder setWifiName(String wifiName) {

            this.wifiName = wifiName;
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

        public AccessPointConnector build() {

            // The value is clamped into [5, 60]: 0 gives 5, 30 stays 30, and 90 gives 60.
            long timeout = Math.max(TIMEOUT_MINIMUM, Math.min(this.timeout, TIMEOUT_MAXIMUM));

            MatchType matchType = this.matchType;

            if (matchType == null) {

                matchType = MatchType.EQUALS;
            }

            Security security = this.security;

            if (security == null) {

                // With no security set, NONE is used, so a new configuration is created as an open
                // network.
                security = Security.NONE;
            }

            return new AccessPointConnector(this.context, timeout, matchType,
                    this.wifiName, security, this.password, this.callback);
        }

    }

    /**
     * How wifiName is compared against each scan result's SSID.
     */
    public enum MatchType {
        PREFIX, EQUALS, SUFFIX
    }

    /**
     * Selects the branch in createConfig(); it is used only when no saved configuration matches
     * the target.
     */
    public enum Security {
        NONE, WEP, WPA
    }
}
