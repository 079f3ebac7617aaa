/*
 * Serves as both a broadcast receiver and a set of static network helpers. The instance keeps a
 * listener list. It registers the manager's shared helper for connectivity broadcasts when the
 * first listener arrives and unregisters it when the last one leaves. Each broadcast sends the
 * current network type to a snapshot of the listeners. The static side builds network info for the
 * current connection, checks whether the device is online, pings two hosts, and sends GrowingIO
 * traces through an interface stored statically by the constructor.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.NetworkType;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UpPluginNetworkHelper extends BroadcastReceiver {
    /**
     * Static, so each new helper overwrites it for every static caller, including gioTrace.
     */
    private static GrowingIOInterface growingIOInterface;

    /**
     * Also serves as the lock that guards registration and the listener snapshot.
     */
    private List<NetStateChangeListener> listeners = new ArrayList<>();

    /**
     * Filled by addNetType on every getUpNetwork call. Being sets, repeated fills add no
     * duplicates.
     */
    private static Set<Integer> network2G = new HashSet<Integer>();
    private static Set<Integer> network3G = new HashSet<Integer>();
    private static Set<Integer> network4G = new HashSet<Integer>();
    private static Set<Integer> network5G = new HashSet<Integer>();

    public UpPluginNetworkHelper(GrowingIOInterface growingIOInterface) {
        UpPluginNetworkHelper.growingIOInterface = growingIOInterface;
    }

    /**
     * Registers the receiver only when the list is empty, that is, for the first listener. It
     * registers the manager's shared helper, not necessarily this object. A listener already
     * present is not added again.
     */
    public void registerNetStateChange(Context context, NetStateChangeListener listener) {
        synchronized (listeners) {
            if (listeners.size() == 0) {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper(), intentFilter);
            }
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * A listener that is not in the list returns without any change. Removing the last listener
     * unregisters the shared receiver.
     */
    public void unregisterNetStateChange(Context context, NetStateChangeListener listener) {
        synchronized (listeners) {
            if (listeners == null || !listeners.contains(listener)) {
                return;
            }
            listeners.remove(listener);
            if (listeners.size() == 0) {
                context.unregisterReceiver(UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper());
            }
        }
    }

    public void notifyNetStateChange(Context context) {
        // The network type is computed once and every listener gets the same value.
        NetworkType status = getNetworkType(context);
        List<NetStateChangeListener> snapshot;
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it. A listener can then
            // register or unregister during its callback without changing the list being iterated.
            snapshot = new ArrayList<>(listeners);
        }
        for (NetStateChangeListener temp : snapshot) {
            temp.onNetConnected(status);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            notifyNetStateChange(context);
        }
    }

    /**
     * Gives NETWORK_NO when there is no active network or it is not connected. It gives WIFI or
     * MOBILE by type, and NETWORK_UNKNOWN for any other type value.
     */
    private NetworkType getNetworkType(Context context) {
        NetworkType status = NetworkType.NETWORK_NO;
        NetworkInfo networkInfo = NetworkManager.getInstance().getActiveNetworkInfo(context);
        if (networkInfo == null || !NetworkManager.getInstance().isConnected(context)) {
            return status;
        } else if (NetworkManager.getInstance().getNetType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
            status = NetworkType.NETWORK_WIFI;
        } else if (NetworkManager.getInstance().getNetType(networkInfo) == ConnectivityManager.TYPE_MOBILE) {
            status = NetworkType.NETWORK_MOBILE;
        } else {
            status = NetworkType.NETWORK_UNKNOWN;
        }
        return status;
    }

    public interface NetStateChangeListener {
        void onNetConnected(NetworkType NetworkType);
    }

    /**
     * Maps telephony network types to generation sets. TD_SCDMA is added only on Android N_MR1 or
     * newer.
     */
    private static void addNetType() {
        network2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        network2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        network2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        network2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        network2G.add(TelephonyManager.NETWORK_TYPE_IDEN);

        network3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        network3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        network3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        network3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            network3G.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        }
        network4G.add(TelephonyManager.NETWORK_TYPE_LTE);
        network5G.add(TelephonyManager.NETWORK_TYPE_NR);
    }

    /**
     * Throws UpNebulaException with code "000001" when nothing is connected or the type is neither
     * mobile nor Wi-Fi. Mobile connections get a cell type string and an empty IP; Wi-Fi
     * connections get the SSID plus an empty IP and MAC.
     */
    public static UpNetworkInfo getUpNetwork(Context context) throws UpNebulaException {
        addNetType();
        NetworkInfo info = NetworkManager.getInstance().getActiveNetworkInfo(context);
        if (info == null || !NetworkManager.getInstance().isConnected(context)) {
            throw new UpNebulaException("000001",
                    "获取当前连接的网络信息失败");
        }
        int type = NetworkManager.getInstance().getNetType(info);

        UpNetworkInfo upNetworkInfo = new UpNetworkInfo();
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                combineCellularInfo(context, upNetworkInfo);
                break;
            case ConnectivityManager.TYPE_WIFI:
                combineWifiInfo(context, upNetworkInfo);
                break;
            default:
                throw new UpNebulaException("000001",
                        "获取当前连接的网络信息失败");
        }
        // Only mobile and Wi-Fi reach this line, so the default branch of getTypeString here
        // always means Wi-Fi.
        String typeStr = getTypeString(type);
        upNetworkInfo.setType(typeStr);
        return upNetworkInfo;
    }

    private static void combineCellularInfo(Context context, UpNetworkInfo upNetworkInfo) throws UpNebulaException {
        int gen = getCellularGen(context);
        upNetworkInfo.setCellType(getCellTypeString(gen));
        upNetworkInfo.setIp("");
    }

    /**
     * Turns the telephony network type into a generation number. For example, LTE is in network4G
     * and gives 4, which becomes "4G". A type in no set gives 1, which getCellTypeString maps to
     * "common". A null TelephonyManager throws.
     */
    private static int getCellularGen(Context context) throws UpNebulaException {
        TelephonyManager tm = NetworkManager.getInstance().getTelephonyManager(context);
        if (tm == null) {
            throw new UpNebulaException("000001",
                    "获取当前连接的网络信息失败");
        }
        int gen = NetworkManager.getInstance().getNetworkType(tm);

        if (network2G.contains(gen)) {
            return 2;
        }
        if (network3G.contains(gen)) {
            return 3;
        }
        if (network4G.contains(gen)) {
            return 4;
        }
        if (network5G.contains(gen)) {
            return 5;
        }
        return 1;
    }

    /**
     * Throws when there is no WifiManager or no WifiInfo. Otherwise only the SSID comes from the
     * connection, and the MAC is set to an empty string.
     */
    private static void combineWifiInfo(Context context, UpNetworkInfo upNetworkInfo) throws UpNebulaException {
        WifiInfo wifiInfo = null;
        if (NetworkManager.getInstance().getWifiManager(context) != null) {
            wifiInfo = NetworkManager.getInstance().getWifiInfo(context);
        }
        if (wifiInfo == null) {
            throw new UpNebulaException("000001",
                    "获取当前连接的网络信息失败");
        }
        // wifi ip未取得 暂定空
        String wifiIp = "";
        upNetworkInfo.setIp(wifiIp);
        String ssid = NetworkManager.getInstance().getSsid(wifiInfo);
        upNetworkInfo.setSsid(ssid);
        String mac = "";
        upNetworkInfo.setMac(mac);
    }

    /**
     * Uses the same test as the first branch of getNetworkType: an active network that is also
     * connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = NetworkManager.getInstance().getActiveNetworkInfo(context);
        return (info != null && NetworkManager.getInstance().isConnected(context));
    }

    /**
     * Tries the first host. If that ping fails, it destroys that process and tries the second
     * host, returning true as soon as either ping succeeds. The finally block destroys the last
     * process and runs System.gc only when the execGc toggle, false by default, is on. Exceptions
     * from starting a ping propagate after this cleanup.
     */
    public static boolean pingIpAddress() throws IOException, InterruptedException {
        Process process = null;
        String host1 = "ping-host.example";
        String host2 = "www.baidu.com";
        Runtime runtime = Runtime.getRuntime();
        try {
            process = NetworkManager.getInstance().getIpProcess(runtime, host1);
            if (NetworkManager.getInstance().isOnlinePing(process)) {
                return true;
            }
            if (process != null) {
                process.destroy();
            }

            process = NetworkManager.getInstance().getIpProcess(runtime, host2);
            if (NetworkManager.getInstance().isOnlinePing(process)) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
            boolean execGc = UpConfigManager.getInstance().optBooleanFunctionToggle("UpNetWorkPlugin", "execGc", false);
            Log.logger().debug("UpPluginNetworkHelper pingIpAddress execGc = {}", execGc);
            if (execGc) {
                System.gc();
            }
        }

    }

    /**
     * Does nothing when no interface is set. Errors from building the payload or tracking are
     * logged, not thrown.
     */
    public static void gioTrace(String trackName, String eventName) {
        if (growingIOInterface == null) {
            return;
        }
        try {
            //定制化 growingIO
            JSONObject dicParams = new JSONObject();
            dicParams.put("eventName", eventName);
            growingIOInterface.track(trackName, dicParams);
            Log.logger().info("Gio dialog trace:" + trackName + " " + dicParams.toString());
        } catch (Exception e) {
            Log.logger().error("Gio dialog trace exception:" + e);
        }
    }

    /**
     * Generations 2 to 5 map to "2G" through "5G"; any other value, such as the 1 from an
     * unmatched type, maps to "common".
     */
    private static String getCellTypeString(int gen) throws UpNebulaException {
        switch (gen) {
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 5:
                return "5G";
            default:
                return "common";
        }
    }

    private static String getTypeString(int type) throws UpNebulaException {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return "cell";
            default: // wifi type
                return "WiFi";
        }
    }
}
