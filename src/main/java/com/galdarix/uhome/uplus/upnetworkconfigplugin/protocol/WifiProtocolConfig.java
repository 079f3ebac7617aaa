/*
 * Implements Wi-Fi based network configuration on Android: it checks and turns on the Wi-Fi
 * switch, opens the settings page, turns scan results into WiFiInfo lists, joins a device access
 * point, and reads the connected SSID and gateway address. All system access goes through the
 * NetworkConfigDelegate held by the NetworkConfigManager singleton, which supplies the
 * WifiManager, permission checks, location mode and AP connector. Results come back through
 * callbacks. Some fire synchronously on the caller's thread, one from a dedicated background
 * thread, and the RxJava ones on the Android main thread. Router configuration is requested from
 * the uSDK Binding with this object as the callback, and the reply is relayed to a stored
 * OnGetRouterInfoCallback field.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate.NetworkConfigDelegate;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Frequency;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Security;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchState;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchStateResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the INetworkConfig implementation and the uSDK callback for router info, so one
 * instance carries the pending router-info listener from the request to the reply.
 */
public class WifiProtocolConfig implements INetworkConfig, ICallback<ConfigRouterInfo> {
    /**
     * Set by getConfigRouterInfo and read by onSuccess and onFailure. Each new request overwrites
     * it, so a reply goes to whichever listener was stored last, and nothing is delivered while it
     * is null.
     */
    private OnGetRouterInfoCallback onGetRouterInfoCallback;

    /**
     * 打开手机开关
     *
     * @param activity context
     */
    @Override
    public void turnOnSwitch(Activity activity, OnBaseResultCallback callback) {
        // The work runs on a new thread named "network_OpenWifi", so the callback fires on that
        // thread rather than on the caller's thread or the main thread.
        new Thread(() -> {
            WifiManager wifiManager = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getSysWifiManager();
            // If Wi-Fi is already enabled, no change is attempted and the else branch reports
            // "000000" at once.
            boolean wifienabled = wifiManager.isWifiEnabled();
            if (!wifienabled) {
                // From Q onward, the system Wi-Fi panel is opened instead of toggling Wi-Fi
                // directly. The callback reports success once the panel has been opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    activity.startActivity(panelIntent);
                    callback.onResult(new BaseResult("000000", "\u64cd\u4f5c\u6210\u529f"));
                } else {
                    try {
                        // setWifiEnabled returns false when the system refuses the change, which
                        // maps to "900000"; true maps to "000000".
                        boolean isSetSuccess = wifiManager.setWifiEnabled(true);
                        String resultCode = isSetSuccess ? "000000" : "900000";
                        String resultMsg = isSetSuccess ? "\u64cd\u4f5c\u6210\u529f" : "\u64cd\u4f5c\u5931\u8d25";
                        callback.onResult(new BaseResult(resultCode, resultMsg));
                    } catch (SecurityException e) {
                        // A SecurityException from setWifiEnabled is caught and reported as the
                        // same "900000" result instead of propagating out of the thread.
                        Log.logger().debug("NetworkConfig open wifi fail");
                        callback.onResult(new BaseResult("900000", "\u64cd\u4f5c\u5931\u8d25"));
                    }
                }
            } else {
                BaseResult baseResult = new BaseResult("000000", "\u64cd\u4f5c\u6210\u529f");
                callback.onResult(baseResult);
            }
        }, "network_OpenWifi").start();
    }

    /**
     * 获取手机开关状态
     */
    @Override
    public void isSwitchEnable(OnSwitchEnableCallback callback) {
        // Runs synchronously on the caller's thread, so the callback is invoked before the method
        // returns.
        WifiManager wifiManager = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getSysWifiManager();
        // Without a WifiManager the state cannot be read, so the result is code "800001" with
        // SwitchState.UNKNOWN.
        if (wifiManager == null) {
            SwitchStateResult switchStateResult = new SwitchStateResult("800001", "\u7cfb\u7edf\u9519\u8bef");
            switchStateResult.setSwitchState(SwitchState.UNKNOWN);
            callback.onSwitchEnableResult(switchStateResult);
            return;
        }

        if (wifiManager.isWifiEnabled()) {
            SwitchStateResult switchStateResult = new SwitchStateResult("000000", "\u64cd\u4f5c\u6210\u529f");
            switchStateResult.setSwitchState(SwitchState.ON);
            callback.onSwitchEnableResult(switchStateResult);
        } else {
            SwitchStateResult switchStateResult = new SwitchStateResult("000000", "\u64cd\u4f5c\u6210\u529f");
            switchStateResult.setSwitchState(SwitchState.OFF);
            callback.onSwitchEnableResult(switchStateResult);
        }
    }

    /**
     * 跳转到手机设置界面
     */
    @Override
    public void jumpToSettingPage(Activity activity, OnJumpSettingPageCallBack back) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        boolean isCanStart = false;
        if (activity != null) {
            NetworkConfigDelegate networkConfigDelegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
            // A count above zero means some activity can handle ACTION_WIFI_SETTINGS; starting an
            // intent with no handler would throw, so onFailure is reported instead.
            if (networkConfigDelegate.queryIntentActivities(activity, intent) > 0) {
                isCanStart = true;
            }
            if (isCanStart) {
                activity.startActivity(intent);
                back.onSuccess();
            } else {
                back.onFailure();
            }
        }
    }

    /**
     * 通过WiFi信息连接设备Wi-Fi
     */
    public void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        // getCurrentSsid yields "" when the phone is not fully connected, or on Q and later when
        // it lacks fine location permission. So this early success only fires when the phone
        // already reports the target network as its current one.
        String oldSsid = getCurrentSsid();
        if (oldSsid.equals(wiFiInfo.getName())) {
            BaseResult baseResult = new BaseResult("000000", "\u64cd\u4f5c\u6210\u529f");
            callback.onResult(baseResult);
            return;
        }
        // On Q and later this method never attempts a connection and always reports "900000".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.logger().debug("NetworkConfig WifiProtocol connect failure Build.VERSION_CODES > Q");
            BaseResult baseResult = new BaseResult("900000", "\u64cd\u4f5c\u5931\u8d25");
            callback.onResult(baseResult);
        } else {
            APConnectorProvider apConnectorProvider = NetworkConfigManager.getInstance()
                    .getNetworkConfigDelegate()
                    .getAPConnectorProvider(wiFiInfo.getName(), wiFiInfo.getMac(), wiFiInfo.getPassword(), wiFiInfo.getSecurity());
            // Waits three seconds on the io scheduler before touching the Wi-Fi configuration. The
            // Boolean emitted by connect() maps to "000000" or "900000" on the main thread.
            Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(aLong -> {
                        // 连接设备logic时候需要先删除之前连接的信息
                        apConnectorProvider.removeWifiConfiguration();
                        return apConnectorProvider.connect();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            aBoolean -> {
                                String resultCode = aBoolean ? "000000" : "900000";
                                String resultMsg = aBoolean ? "\u64cd\u4f5c\u6210\u529f" : "\u64cd\u4f5c\u5931\u8d25";
                                BaseResult baseResult = new BaseResult(resultCode, resultMsg);
                                callback.onResult(baseResult);
                            },
                            throwable -> {
                                // Any error from the timer, the configuration removal or the
                                // connect chain ends in the same "900000" result; only the message
                                // is logged.
                                Log.logger().debug("NetworkConfig WifiProtocol connect error={}", throwable.getMessage());
                                BaseResult baseResult = new BaseResult("900000", "\u64cd\u4f5c\u5931\u8d25");
                                callback.onResult(baseResult);
                            }
                    );
        }
    }

    /**
     * 获取WiFi列表
     */
    public void getWiFiList(OnGetWiFiCallback callback) {
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        WifiManager wifiManager = delegate.getSysWifiManager();

        // The checks run in order, and the first one that fails decides the code: Wi-Fi off gives
        // "800003", location mode off gives "800004", and a denied or failed permission check
        // gives "800005".
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            if (isLocationEnable()) {
                Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(s -> {
                            // The permission check runs on the io scheduler; the scan results are
                            // then read, and the callback invoked, on the main thread.
                            EnumSet<Permission> permissions = EnumSet.of(Permission.LOCATION);
                            return delegate.getPermissionProvider().checkPermissions(AppContext.getContext(), permissions);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        try {
                                            // getScanResults returns the results the system
                                            // already holds; this method does not start a new
                                            // scan.
                                            List<ScanResult> wiFiList = wifiManager.getScanResults();
                                            // A null list is replaced with an empty one, so the
                                            // caller receives onSuccess with no entries rather
                                            // than a failure.
                                            if (wiFiList == null) {
                                                wiFiList = new ArrayList<>();
                                            }
                                            List<WiFiInfo> wiFiInfoList = convertToWiFiInfo(wiFiList);
                                            callback.onSuccess(wiFiInfoList);
                                        } catch (RuntimeException runtimeException) {
                                            // A RuntimeException while reading or converting the
                                            // scan results is reported as "800006".
                                            Log.logger().error("WifiProtocolConfig getScanResults error is" + runtimeException.fillInStackTrace());
                                            callback.onFailure("800006", "\u83b7\u53d6WIFI\u5217\u8868\u5931\u8d25");
                                        }
                                    } else {
                                        callback.onFailure("800005",
                                                "\u6743\u9650\u672a\u5f00\u542f\u6216\u8bf7\u6c42\u6743\u9650\u5931\u8d25");
                                    }
                                },
                                throwable -> {
                                    callback.onFailure("800005",
                                            "\u6743\u9650\u672a\u5f00\u542f\u6216\u8bf7\u6c42\u6743\u9650\u5931\u8d25");
                                });
            } else {
                callback.onFailure("800004", "\u5b9a\u4f4d\u5f00\u5173\u672a\u5f00\u542f");
            }
        } else {
            callback.onFailure("800003", "WiFi\u5f00\u5173\u672a\u5f00\u542f");
        }
    }

    /**
     * @brief 异步获取配置信息
     * @param [in] timeout 超时时间
     */
    public void getConfigRouterInfo(final int timeout, OnGetRouterInfoCallback onGetRouterInfoCallback) {
        // Stores the listener before issuing the request, because the uSDK replies through this
        // object's onSuccess or onFailure, which read the field.
        this.onGetRouterInfoCallback = onGetRouterInfoCallback;
        getConfigRouterInfoByUSDK(timeout);
    }

    /**
     * @param [in] timeout 超时时间
     * @brief 异步获取配置信息
     */
    public void getConfigRouterInfoByUSDK(final int timeout) {
        // Passes this object as the ICallback. Calling this method directly, without
        // getConfigRouterInfo, delivers the reply to whatever listener was stored earlier, or to
        // none if the field is null.
        Binding.getSingleInstance().getConfigRouterInfo(timeout, this);
    }

    /**
     * 获取路由器IP
     */
    public String getRouterIPAddress() {
        WifiManager wifiManager = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getSysWifiManager();
        // The gateway comes from the DHCP info of the current Wi-Fi connection as an int and is
        // widened to long for conversion.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        long longIpAddress = dhcpInfo.gateway;
        String stringIpAddress = intToIpAddress(longIpAddress);
        return stringIpAddress;
    }

    // int型Ip转为String类型
    private static String intToIpAddress(long i) {
        return new StringBuffer().append(i & 0xff)
                .append(".")
                .append((i >> 8) & 0xff)
                .append(".")
                .append((i >> 16) & 0xff)
                .append(".")
                .append((i >> 24) & 0xff)
                .toString();
    }

    // 检查定位信息是否开启
    private boolean isLocationEnable() {
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        int locationMode = delegate.getLocationMode();
        // Any mode other than LOCATION_MODE_OFF counts as enabled; getWiFiList reports "800004"
        // before asking for scan results when this returns false.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    // 将扫描结果转换为WiFi信息列表
    private List<WiFiInfo> convertToWiFiInfo(List<ScanResult> scanResults) {
        List<WiFiInfo> wiFiInfoList = new ArrayList<>();
        for (ScanResult scanResult : scanResults) {
            WiFiInfo wiFiInfo = new WiFiInfo();
            wiFiInfo.setMac(scanResult.BSSID);
            wiFiInfo.setName(scanResult.SSID);
            // Frequencies are in MHz. 0 maps to NONE, values strictly between 4900 and 5900 such
            // as 5180 map to G50, and any other value such as 2437 maps to G24.
            Frequency frequency = scanResult.frequency == 0 ? Frequency.NONE :
                    scanResult.frequency > 4900 && scanResult.frequency < 5900 ? Frequency.G50 : Frequency.G24;
            wiFiInfo.setFrequency(frequency);
            Security security = getSecurity(scanResult.capabilities);
            wiFiInfo.setSecurity(security);
            wiFiInfoList.add(wiFiInfo);
        }
        return wiFiInfoList;
    }

    private static Security getSecurity(String capabilities) {
        // A null or empty capabilities string gives ERROR rather than NONE.
        if (TextUtils.isEmpty(capabilities)) {
            return Security.ERROR;
        }

        // Brackets become separators: "[WPA2-PSK-CCMP][ESS]" turns into "WPA2-PSK-CCMP,ESS,", and
        // split drops the trailing empty item, leaving "WPA2-PSK-CCMP" and "ESS".
        capabilities = capabilities.replaceAll("\\[", "");
        capabilities = capabilities.replaceAll("]", ",");
        String[] capabilityItems = capabilities.split(",");

        // The first item that contains a scheme name but is not exactly that name decides the
        // result, compared in upper case. "WPA2-PSK-CCMP" gives WPA, while "[ESS]" matches nothing
        // and falls through to NONE.
        for (String capabolityItem : capabilityItems) {
            if (capabolityItem.toUpperCase().contains("WPA") && !"WPA".equals(capabolityItem.toUpperCase())) {
                return Security.WPA;
            }
            if (capabolityItem.toUpperCase().contains("WPA2") && !"WPA2".equals(capabolityItem.toUpperCase())) {
                return Security.WPA;
            }
            if (capabolityItem.toUpperCase().contains("WEP") && !"WEP".equals(capabolityItem.toUpperCase())) {
                return Security.WEP;
            }
        }

        return Security.NONE;
    }

    // 获取SSID
    protected static String getCurrentSsid() {
        NetworkConfigDelegate networkConfigDelegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        boolean permissionOK = ContextCompat.checkSelfPermission(networkConfigDelegate.getAppContext().getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // From Q onward the SSID is only read with fine location permission granted; without it
        // the method returns "" without querying the WifiManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permissionOK) {
            return "";
        }

        WifiManager wm = networkConfigDelegate.getSysWifiManager();
        if (null == wm) {
            Log.logger().debug("WifiProtocolConfig getSsid: wifiManager == null");
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        if (null == info) {
            Log.logger().debug("WifiProtocolConfig getSsid: wifiInfo == null");
            return "";
        }
        SupplicantState supplicantState = info.getSupplicantState();
        // Only a COMPLETED supplicant state counts as connected; other states, such as ASSOCIATING
        // or SCANNING, return "".
        if (SupplicantState.COMPLETED != supplicantState) {
            Log.logger().debug("WifiProtocolConfig getSsid: supplicantState = " + supplicantState);
            return "";
        }
        String ssid = info.getSSID();
        return handleSsid(ssid);
    }

    /**
     * Normalizes an SSID from WifiInfo: null, "<unknown ssid>" and "0x" all become "", so callers
     * can compare against "" to mean no network.
     */
    protected static String handleSsid(String ssid) {
        Log.logger().debug("WifiProtocolConfig handleSsid: ssid = " + ssid);
        if (null == ssid) {
            ssid = "";
        }
        if ("<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        if ("0x".equals(ssid)) {
            ssid = "";
        }

        // strip the quotes android puts around the ssid
        if (!TextUtils.isEmpty(ssid)) {
            // The length check keeps a lone quote character from reaching substring(1, 0), which
            // would throw; a lone quote both starts and ends with a quote.
            if (ssid.length() >= 2) {
                // Quotes at both ends remove the first and last characters. For example, "\"Home\""
                // becomes "Home". Unquoted names are kept unchanged.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        Log.logger().debug("WifiProtocolConfig handleSsid: return " + ssid);
        return ssid;
    }

    @Override
    public void onSuccess(ConfigRouterInfo routerInfo) {
        // Only name, password and MAC are copied from the uSDK ConfigRouterInfo; this method sets
        // no other WiFiInfo fields.
        WiFiInfo routerInfoInternal = new WiFiInfo();
        routerInfoInternal.setName(routerInfo.getSsid());
        routerInfoInternal.setPassword(routerInfo.getPassword());
        routerInfoInternal.setMac(routerInfo.getBssid());

        if (onGetRouterInfoCallback != null) {
            onGetRouterInfoCallback.onSuccess(routerInfoInternal);
        }
    }

    @Override
    public void onFailure(uSDKError error) {
        if (onGetRouterInfoCallback != null) {
            // The uSDK integer error code is passed on as its decimal string, together with the
            // uSDK description.
            onGetRouterInfoCallback.onFailure(Integer.toString(error.getCode()), error.getDescription());
        }
    }
}
