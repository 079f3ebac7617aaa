/*
 * Reports the device's network state. It says whether the active network is connected, whether the
 * internet is reachable (by pinging two hosts in turn) and what kind of link is active: Wi-Fi with
 * SSID, BSSID and band, or cellular with its generation label. It also stores and reads user Wi-Fi
 * entries through NetworkConfigPersistence and checks hotspot names with
 * DeviceHotspotVerification. As a BroadcastReceiver it registers itself for connectivity
 * broadcasts when the first listener is added and unregisters when the last one leaves. Each
 * broadcast then pushes the connected flag and link info to every listener. The constructor fills
 * the generation sets that getCellularGen reads.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.data.NetworkConfigPersistence;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate.NetworkConfigDelegate;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.CellInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Frequency;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于获取网络状态、ip地址连通状态、用户保存WiFi信息、获取WiFi信息等
 */
public class CommonProtocolConfig extends BroadcastReceiver {
    /**
     * 更新网络连接状态监听器
     */
    private List<OnNetworkConnectChangeListener> listeners = new ArrayList<>();
    /**
     * TelephonyManager network-type codes grouped by generation; getCellularGen checks them in
     * order 2G, 3G, 4G, 5G, and a code in none of the sets counts as generation 1.
     */
    private Set<Integer> network2G = new HashSet<>();
    private Set<Integer> network3G = new HashSet<>();
    private Set<Integer> network4G = new HashSet<>();
    private Set<Integer> network5G = new HashSet<>();

    /**
     * The sets must be filled here before any getNetworkConfigurableInfo call, or every cellular
     * link would be labelled "common".
     */
    public CommonProtocolConfig() {
        addNetType();
    }

    /**
     * 判断网络是否可用
     *
     * @return true代表已连接, false代表未连接
     */
    public boolean isNetworkConnected() {
        // The context comes from the delegate held by NetworkConfigManager; a null active
        // NetworkInfo, meaning no default network, counts as disconnected.
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        NetworkInfo info = getActiveNetworkInfo(delegate.getAppContext().getContext());
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /***
     * 判断指定ip地址是否可达
     * @param callback 结果回调, true代表可达, false代表不可达
     */
    public void pingIpAddress(OnSuccessCallback callback) {
        // The probe runs on AsyncTask's serial executor, so it queues behind other serial tasks,
        // and the callback fires on that background thread. The callback gets true as soon as one
        // host answers, otherwise false, including when exec or waitFor throws.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {

            Runtime runtime = Runtime.getRuntime();
            Process process = null;
            try {
                process = getIpProcess(runtime, "ping.vendor.example");
                if (isOnlinePing(process)) {
                    callback.onSuccessResult(true);
                    return;
                }
                // The first process is destroyed before the variable is reused, because the
                // finally block only destroys the process still referenced at that point.
                process.destroy();
                process = getIpProcess(runtime, "www.baidu.com");
                if (isOnlinePing(process)) {
                    callback.onSuccessResult(true);
                    return;
                }
                callback.onSuccessResult(false);

            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
                callback.onSuccessResult(false);

            } finally {
                if (process != null) {
                    process.destroy();
                }
                runtime.gc();
            }

        });
    }

    /***
     * 设置用户的Wi-Fi信息
     * @param wiFiInfo
     * @return 返回是否成功
     */
    public BaseResult setWiFiInfo(WiFiInfo wiFiInfo) {
        // A null entry or empty name returns code "900003" without touching storage; otherwise the
        // entry is saved and "000000" is returned.
        if (wiFiInfo == null || TextUtils.isEmpty(wiFiInfo.getName())) {
            return new BaseResult("900003", "非法参数错误");
        }
        NetworkConfigPersistence.getInstance().setUserWifiInfo(wiFiInfo);
        return new BaseResult("000000", "操作成功");
    }

    /***
     *
     * 获取用户WiFi信息
     * @param ssid
     * @return
     */
    public WiFiInfo getWiFiInfo(String ssid) {
        return NetworkConfigPersistence.getInstance().getUserWifiInfo(ssid);
    }

    /***
     *
     * 获取用户WiFi列表信息
     * @return
     */
    public List<WiFiInfo> getWiFiInfoList() {
        return NetworkConfigPersistence.getInstance().getUserWifiInfoList();
    }

    /**
     * 验证指定WiFi名是否是设备热点
     *
     * @return true代表是设备热点, false代表不是设备热点
     */
    public boolean isDeviceHotspot(String wifiName) {
        // A new verifier parses each name; a null name throws NullPointerException in the
        // verifier's constructor.
        return new DeviceHotspotVerification(wifiName).verify();
    }

    /**
     * 注册网络状态更新回调监听器
     *
     * @param listener listener
     */
    public void addNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        // The list itself is the lock. The receiver is registered only when the list goes from
        // empty to one entry, so any number of listeners share one registration, and an
        // already-added listener is not added twice.
        synchronized (listeners) {
            if (listeners.size() == 0) {
                registerReceiver();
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
     * 移除网络状态更新回调监听器
     *
     * @param listener listener
     */
    public void removeNetworkConnectChangeListener(OnNetworkConnectChangeListener listener) {
        // The receiver is unregistered only when this removal empties the list. Removing a
        // listener that was never added does nothing, which keeps register and unregister calls
        // paired.
        synchronized (listeners) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
                if (listeners.size() == 0) {
                    unRegisterReceiver();
                }
            }
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        delegate.getAppContext().getContext().registerReceiver(this, filter);
    }

    public void unRegisterReceiver() {
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        delegate.getAppContext().getContext().unregisterReceiver(this);
    }

    /**
     * Returns null when there is no connected active network or when its type is neither mobile
     * nor Wi-Fi; the Wi-Fi branch can also yield null.
     */
    public NetworkBaseInfo getNetworkConfigurableInfo() {
        NetworkBaseInfo networkBaseInfo = null;
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        NetworkInfo info = getActiveNetworkInfo(delegate.getAppContext().getContext());
        if (info != null && isNetworkConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkBaseInfo = getCellularInfo(delegate.getAppContext().getContext());
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkBaseInfo = getWifiInfo(delegate.getAppContext().getContext());
                    break;
            }
        }
        return networkBaseInfo;
    }


    /**
     * With -c 1 only one echo request is sent, and -w 3 makes ping give up after three seconds, so
     * each probe blocks for about three seconds at most.
     */
    private Process getIpProcess(Runtime runtime, String host) throws IOException {
        //(-c1)请求包一个
        return runtime.exec("ping -c 1 -w 3 " + host);
    }

    /**
     * Blocks until ping exits; exit status 0 means a reply came back.
     */
    private boolean isOnlinePing(Process process) throws InterruptedException {
        return process.waitFor() == 0;
    }

    /**
     * 广播接受者
     *
     * @param intent 接收的广播类型为CONNECTIVITY_ACTION
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts from a receiver registered without a handler arrive on the main thread, so
        // listeners are called there.
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            notifyNetStateChange();
        }
    }

    /**
     * 通知网络发生变化
     */
    private void notifyNetStateChange() {
        // The snapshot is taken under the lock, so a listener may add or remove listeners during
        // its callback without a ConcurrentModificationException; connection state is queried
        // again for each listener.
        List<OnNetworkConnectChangeListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (OnNetworkConnectChangeListener listener : snapshot) {
            listener.onNetworkStatusChange(isNetworkConnected(), getNetworkConfigurableInfo());
        }
    }

    /**
     * 获取链接信息
     *
     * @param context context
     * @return NetworkInfo
     */
    private NetworkInfo getActiveNetworkInfo(Context context) {
        // getSystemService may return null; that case is treated like having no active network.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * TD_SCDMA is added only from API 25 and NR only from API 29, the levels at which those
     * constants appear.
     */
    private void addNetType() {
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            network5G.add(TelephonyManager.NETWORK_TYPE_NR);
        }
    }

    /**
     * The name is "2G" to "5G" for generations 2 to 5, and "common" for the codes 1, 0 and -1.
     */
    private CellInfo getCellularInfo(Context context) {
        CellInfo info = new CellInfo();
        info.setName(getCellTypeString(getCellularGen(context)));
        return info;
    }

    private WiFiInfo getWifiInfo(Context context) {
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        WifiInfo wifiInfo;
        // Without ACCESS_FINE_LOCATION, Android 10 and later return null; older versions carry on
        // without the permission.
        boolean hasPermission = ContextCompat.checkSelfPermission(delegate.getAppContext().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        WifiManager wifiManager = delegate.getSysWifiManager();
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            wifiInfo = null;
        }
        if (wifiInfo == null) {
            return null;
        }
        WiFiInfo info = new WiFiInfo();
        // The raw SSID is passed through WifiProtocolConfig.handleSsid before being stored as the
        // name.
        info.setName(WifiProtocolConfig.handleSsid(wifiInfo.getSSID()));
        info.setMac(wifiInfo.getBSSID());
        info.setFrequency(getFrequencyMode(wifiInfo.getFrequency()));
        return info;
    }

    /**
     * Only values strictly between 4900 and 5900 count as 5 GHz: 5180 gives G50, 2412 gives G24,
     * 5955 also gives G24, and 0 gives NONE.
     */
    private Frequency getFrequencyMode(int frequency) {
        if (frequency == 0) {
            return Frequency.NONE;
        } else if (frequency > 4900 && frequency < 5900) {
            return Frequency.G50;
        } else {
            return Frequency.G24;
        }
    }

    /**
     * Returns -1 when there is no TelephonyManager, 0 when reading the network type throws (the
     * error is logged), 1 for a type in no set, and otherwise the generation 2 to 5.
     */
    private int getCellularGen(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return -1;
        }
        try {
            int networkType = telephonyManager.getNetworkType();
            if (network2G.contains(networkType)) {
                return 2;
            } else if (network3G.contains(networkType)) {
                return 3;
            } else if (network4G.contains(networkType)) {
                return 4;
            } else if (network5G.contains(networkType)) {
                return 5;
            } else {
                return 1;
            }
        } catch (Exception err) {
            Log.logger().error("getCellularGen Exception", err);
            return 0;
        }
    }

    private static String getCellTypeString(int generation) {
        String type = "common";
        switch (generation) {
            case 5:
                type = "5G";
                break;
            case 4:
                type = "4G";
                break;
            case 3:
                type = "3G";
                break;
            case 2:
                type = "2G";
                break;
        }
        return type;
    }

}
