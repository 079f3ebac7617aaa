/*
 * Builds one process-wide PhoneInfo from the Wi-Fi and telephony system services. initialize must
 * run first, since getInstance throws NullPointerException until then, and each call replaces the
 * instance. It stores the current Wi-Fi connection's MAC address without colons, along with the
 * telephony device id.
 */
package com.galdarix.uhome.upbase.phone;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Phone information provider
 */
public class PhoneInfoProvider {

    private static PhoneInfoProvider instance = null;

    private final PhoneInfo phoneInfo = new PhoneInfo();

    private PhoneInfoProvider() {

    }

    public static PhoneInfoProvider getInstance() {
        if (instance == null) {
            throw new NullPointerException("You should call the initialize method first!");
        }
        
        return instance;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public static synchronized void initialize(Context context) {
        instance  = new PhoneInfoProvider();

        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();

        String mac = wifiInf.getMacAddress();

        // For example "aa:bb:cc:dd:ee:ff" is stored as "aabbccddeeff"; a null MAC stays null.
        if(mac != null && mac.contains(":")){
            mac = mac.replace(":","");
        }

        instance.phoneInfo.setMac(mac);

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService( Context.TELEPHONY_SERVICE );

        instance.phoneInfo.setDeviceId(tm.getDeviceId());
    }
}
