package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.library.common.util.NetUtil;

public class WifiUtil {

    /**
     * Whether the phone is joined to a 5 GHz network now; false without Wi-Fi or connection info.
     */
    public static boolean is5GHz(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null && NetUtil.is5GHz(wifiInfo.getFrequency());
    }
}
