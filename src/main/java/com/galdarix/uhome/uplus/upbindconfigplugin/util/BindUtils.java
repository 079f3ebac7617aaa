/*
 * Formats a MAC string as a lowercase, colon-separated BSSID.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.util;

public class BindUtils {
    // MAC转BSSID
    public static String transMacToBssid(String mac) {
        if (mac == null || mac.length() < 12) {
            return null;
        }
        mac = mac.toLowerCase();
        StringBuilder bssid = new StringBuilder();
        for (int i = 0; i < mac.length(); i++) {
            String word = String.valueOf(mac.charAt(i));
            // A colon follows every odd index except the last, so "A1B2C3D4E5F6" becomes
            // "a1:b2:c3:d4:e5:f6"; null or fewer than 12 characters gives null.
            boolean isLess = (i % 2 == 1) && i != mac.length() - 1;
            if (isLess) {
                bssid.append(word);
                bssid.append(":");
            } else {
                bssid.append(word);
            }
        }
        return bssid.toString();
    }
}
