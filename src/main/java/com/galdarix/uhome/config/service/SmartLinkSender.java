/*
 * Bridges SmartLink start and stop calls to a ConfigNative instance of its own, whose user package
 * receiver is set to a MessageCommunication instance. startSmartConfig2 turns null strings into
 * empty ones and a null or blank type list into an empty array. It looks up a local address only
 * when the Wi-Fi access point is enabled. It logs the parameters with the password masked and
 * returns the native result unchanged. stopSmartConfig2 likewise passes the native stop result
 * straight back to SmartLinkManager, which maps the codes.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class SmartLinkSender implements INativeSender {

    /**
     * This native instance is separate from the one SoftApSender creates.
     */
    private ConfigNative configNative;

    private static class InstanceHolder {
        private static SmartLinkSender instance = new SmartLinkSender();
    }

    public static SmartLinkSender getInstance() {
        return InstanceHolder.instance;
    }

    private SmartLinkSender() {
        configNative = new ConfigNative();
        // Native messages from this instance are delivered to the MessageCommunication instance
        // set here.
        configNative.setUserPackageReceive(MessageCommunication.newInstance());
    }

    /**
     * Package-private and called by SmartLinkManager, which treats a return of 0 as success and
     * any other value as failure.
     */
    int startSmartConfig2(String ssid, String bssid, String password, String mainGatewayDomain, List<String> typeIdList,
        int security, int seedId, int txTimeout) {
        // The native call never receives a null string, because each null becomes "".
        String safeSsid = ssid == null ? "" : ssid;
        String safeBssid = bssid == null ? "" : bssid;
        String safePassword = password == null ? "" : password;
        String safeMainGatewayId = mainGatewayDomain == null ? "" : mainGatewayDomain;
        // When ListUtil reports the list null or blank, an empty String array is used; otherwise
        // toArray yields an Object[] of the list's elements.
        Object[] safeTypeIdArray = ListUtil.isNullOrBlank(typeIdList) ? new String[0] : typeIdList.toArray();
        // The address lookup runs only while the Wi-Fi access point is enabled; otherwise the
        // native call gets "".
        String localIp = NetUtil.isWifiApEnabled(SDKRuntime.getInstance().getContext()) ? getWifiApIp() : "";
        // The password is logged as asterisks, while the real value still goes to the native call.
        uSDKLogger.d("CFG&BD", "SMLK",
                "startSmartConfig(\n ssid = %s,\n bssid = %s,\n password = %s,\n devId = %s,\n typeIdList = %s,\n security = %d,\n seedId = %d,\n txtimeout = %d,\n localIp = %s).",
                safeSsid, safeBssid, "******", safeMainGatewayId, joinArray(safeTypeIdArray), security, seedId, txTimeout, localIp);
        int ret = configNative.startSmartConfig(safeSsid, safeBssid, safePassword, safeMainGatewayId, localIp, safeTypeIdArray,
            security, seedId, txTimeout);

        uSDKLogger.d("CFG&BD", "SMLK",
                "startSmartConfig %s ret %d", safeMainGatewayId, ret);
        return ret;
    }

    /**
     * Joins the elements with "|": ["a","b","c"] gives "a|b|c", and an empty array gives "". A
     * null element is appended as the text "null".
     */
    private String joinArray(Object[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object o : array) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(o);
        }
        return builder.toString();
    }

    // Returns the hotspot address when one of this device's interfaces holds it, else an empty string.
    private String getWifiApIp() {
        // Any exception raised while walking the interfaces is logged, and the method then falls
        // through to return "".
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and link-local addresses are skipped before the string comparison.
                    // The first address that matches ends the search.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                            && inetAddress.getHostAddress() != null
                            && inetAddress.getHostAddress().equals("192.168.43.1")) {
                        return "192.168.43.1";
                    }
                }
            }
        } catch (Exception ex) {
            uSDKLogger.e("CFG&BD", "SMLK",
                    "get my wifi ap ip fail -> %s", ex);
        }
        return "";
    }

    /**
     * The native code comes back unchanged; SmartLinkManager resets its status only when this is
     * 0.
     */
    public int stopSmartConfig2() {
        uSDKLogger.d("CFG&BD", "SMLK",
                "stopSmartConfig().");
        int ret = configNative.stopSmartConfig();
        uSDKLogger.d("CFG&BD", "SMLK",
                "stopSmartConfig() ret %d", ret);
        return ret;
    }

    @Override
    public int sendReq(BasicReq req) {
        return 0;
    }
}
