/*
 * Wraps the util connector. connect copies this object's name, password, timeout, match type and
 * security into a new util connector through its builder, records it in the static current slot
 * and starts it. The wrapper's enums are mapped to the util enums by constant name. The success
 * callback drops the WifiInfo, and a failure is split by checking the system's cached scan results
 * with the same match rule. destroy cancels whatever run is recorded, so every instance shares one
 * slot.
 */
package com.galdarix.uhome.uplus.binding.domain.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins the phone to a device's hot spot or to the router for a soft-AP bind, one connector at a
 * time: the run itself is binding.util.AccessPointConnector's. A failed run is told apart as "no
 * such access point" when the last scan holds none whose name matches.
 */
public class AccessPointConnector {

    public enum MatchType {
        PREFIX, EQUALS, SUFFIX
    }

    public enum Security {
        NONE, WEP, WPA
    }

    public interface Callback {

        void onSuccess();

        void onFailure();

        void onNoAccessPoint();
    }

    /**
     * Shared by all instances and guarded by the class lock. It holds the util connector of the
     * latest connect until destroy clears it.
     */
    private static com.galdarix.uhome.uplus.binding.util.AccessPointConnector current;

    private final Context context;
    private final String wifiName;
    private final String password;
    /**
     * These default to exact-name matching and an open network. A null from the setters is passed
     * to the builder as null, while matches treats a null match type as EQUALS.
     */
    private MatchType matchType = MatchType.EQUALS;
    private Security security = Security.NONE;
    private long timeout;
    private Callback callback;

    public AccessPointConnector(Context context, String wifiName, String password) {
        this.context = context;
        this.wifiName = wifiName;
        this.password = password;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * In seconds; the run keeps it within 5 to 60.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Ends the run of an earlier connector that is still going, then starts this one.
     */
    public void connect() {
        // Runs before the builder, so the earlier run is cancelled and the slot is emptied before
        // the new connector is recorded at the end of connect.
        destroy();
        // Each enum is converted with valueOf on its constant name. A name missing from the util
        // enum throws IllegalArgumentException here, before anything is recorded or started.
        com.galdarix.uhome.uplus.binding.util.AccessPointConnector connector =
                new com.galdarix.uhome.uplus.binding.util.AccessPointConnector.Builder(context)
                        .setWifiName(wifiName)
                        .setPassword(password)
                        .setTimeout(timeout)
                        .setMatchType(matchType == null ? null
                                : com.galdarix.uhome.uplus.binding.util.AccessPointConnector.MatchType.valueOf(matchType.name()))
                        .setSecurity(security == null ? null
                                : com.galdarix.uhome.uplus.binding.util.AccessPointConnector.Security.valueOf(security.name()))
                        .setCallback(new com.galdarix.uhome.uplus.binding.util.AccessPointConnector.Callback() {
                            @Override
                            public void onSuccess(WifiInfo wifiInfo) {
                                // The user callback is read when the event fires, not when connect
                                // ran. A later setCallback on this instance therefore takes
                                // effect, and a null callback silences the event.
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (callback == null) {
                                    return;
                                }
                                // Example: with wifiName "Home" and PREFIX, a scan list holding
                                // "Home_5G" gives onFailure, and an empty scan list gives
                                // onNoAccessPoint.
                                if (isAccessPointInScan()) {
                                    callback.onFailure();
                                } else {
                                    callback.onNoAccessPoint();
                                }
                            }
                        })
                        .build();
        // The slot is written under the same class lock destroy takes, so a destroy on another
        // thread sees the newly recorded connector.
        synchronized (AccessPointConnector.class) {
            current = connector;
        }
        // Started only after it is recorded, so a destroy that arrives during the run can find it
        // and cancel it.
        connector.connect();
    }

    /**
     * Ends the current run, if any, without a callback.
     */
    public static void destroy() {
        com.galdarix.uhome.uplus.binding.util.AccessPointConnector connector;
        // The slot is read and cleared in one locked step, and cancel is then called outside the
        // lock, so cancel's own work never runs while the class lock is held.
        synchronized (AccessPointConnector.class) {
            connector = current;
            current = null;
        }
        if (connector != null) {
            connector.cancel();
        }
    }

    private boolean isAccessPointInScan() {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the system's results from the last scan; this check starts no new
        // scan.
        List<ScanResult> results = manager == null ? null : manager.getScanResults();
        // A missing WifiManager, null results or a null wifiName all count as not found, so the
        // failure is reported as onNoAccessPoint.
        if (results == null || wifiName == null) {
            return false;
        }
        for (ScanResult result : results) {
            if (matches(result.SSID)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String ssid) {
        if (ssid == null) {
            return false;
        }
        // Example with wifiName "Dev": "Dev_01" matches PREFIX, "My-Dev" matches SUFFIX, and only
        // "Dev" matches EQUALS. The comparison is case-sensitive.
        MatchType type = matchType == null ? MatchType.EQUALS : matchType;
        switch (type) {
            case PREFIX:
                return ssid.startsWith(wifiName);
            case SUFFIX:
                return ssid.endsWith(wifiName);
            default:
                return ssid.equals(wifiName);
        }
    }
}
