/*
 * Maps a bind-type string from product data to a configuration-type value. Matching ignores case,
 * so "DIRECTLINK" and "DirectLink" both give "direct". Most names map to themselves in lower case,
 * but "ScanCode" gives "scan".
 */
package com.galdarix.uhome.uplus.binding.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

public class DeviceConfigTypeUtil {

    private static String smartlink = "smartlink";
    private static String directlink = "DirectLink";
    private static String scan = "ScanCode";
    private static String softap = "SoftAP";
    private static String smartap = "SmartAP";
    private static String bluetooth = "bt";
    private static String alibaba = "alibaba";
    private static String jiluyou = "hiwifi";

    public @ProductInfo.ConfigTypeValue
    static String getConfigType(String bindType) {
        // Null or empty input skips every comparison and takes the default below.
        if (!TextUtils.isEmpty(bindType)){
            if (smartlink.equalsIgnoreCase(bindType)) {
                return "smartlink";
            } else if (directlink.equalsIgnoreCase(bindType)) {
                return "direct";
            } else if (scan.equalsIgnoreCase(bindType)) {
                return "scan";
            } else if (softap.equalsIgnoreCase(bindType)) {
                return "softap";
            } else if (smartap.equalsIgnoreCase(bindType)) {
                return "smartap";
            }else if (bluetooth.equalsIgnoreCase(bindType)) {
                return "bt";
            }else if (alibaba.equalsIgnoreCase(bindType)) {
                return "alibaba";
            }else if (jiluyou.equalsIgnoreCase(bindType)) {
                return "hiwifi";
            }
        }

        // Unrecognised types also default to smartlink.
        return "smartlink";
    }
}
