/*
 * Holds the wash app URL templates and the virtual page addresses, plus string helpers that
 * classify URLs by prefix and pull query values out of them. Each template has one '%s' slot that
 * callers fill with the 'appId/appVersion' text from getAppIdVersion, then append query text after
 * the route's trailing '?'.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.text.TextUtils;

public class WashMachineUrlBase {
    // uphybrid url base
    public static String urlBase = "http://app.example:7900/saasapp/%s/test_wash/index.html";
    /**
     * Built from urlBase when the class initialises, so later reassigning the non-final urlBase
     * does not change these routes.
     */
    public static String washScanUrl = urlBase + "#/clothes?";
    public static String washShareUrl = urlBase + "#/share?";
    public static String washYiChuUrl = urlBase + "#/wardrobe?";
    public static String washLiquidUrl = urlBase + "#/washingLiquid?";

    public static final String VDN_WASH_SHARE = "http://app.example:7900/uplus/device/washMachineShare.html";
    public static final String VDN_WASH_SCAN = "http://app.example:7900/uplus/device/washMachineScan.html";
    public static final String VDN_WASH_LIQUID = "http://app.example:7900/uplus/device/washingLiquid.html";
    public static final String VDN_WASH_NOTITLE = "http://app.example:7900/uplus/device/washNoTitle.html";

    /**
     * Null or empty gives false; a prefix match lets any query follow the address.
     */
    public static boolean isWashScan(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(VDN_WASH_SCAN);
    }

    public static boolean isWashShare(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(VDN_WASH_SHARE);
    }

    public static boolean isWashLiquid(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(VDN_WASH_LIQUID);
    }

    public static boolean isNoTitle(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(VDN_WASH_NOTITLE);
    }

    /**
     * Returns only the text between the first and second '?', e.g. 'A?x=1?y=2' gives 'x=1'; with
     * no '?' it returns an empty string.
     */
    public static String getUrlParams(String url) {
        String params = "";
        if ("".equals(url)) {
            return params;
        }
        String[] urlArr = url.split("\\?");
        if (urlArr.length > 1) {
            params = urlArr[1];
        }
        return params;
    }

    /**
     * Takes the first '&' segment that contains the key anywhere, not one equal to it, and returns
     * the text after its first '='. A segment with no '=' gives an empty string; no match or null
     * params gives null. e.g. 'appId=a&appVersion=2' with 'appVersion' gives '2'.
     */
    public static String getParamValue(String params, String parKey) {
        if (params != null) {
            String[] parArr = params.split("&");
            if (parArr.length > 0) {
                for (String param : parArr) {
                    if (param.contains(parKey)) {
                        String[] keyValue = param.split("=");
                        return keyValue.length > 1 ? keyValue[1] : "";
                    }
                }
            }
        }
        return null;
    }

    /**
     * appVersion is searched in the whole URL, so it is found even as the first parameter: the
     * segment 'p?appVersion=2' still yields '2'. e.g. 'p?appId=a&appVersion=2' gives 'a/2'; a
     * missing value is formatted as 'null'.
     */
    public static String getAppIdVersion(String url) {
        return String.format("%s/%s", getParamValue(getUrlParams(url), "appId"),
                getParamValue(url, "appVersion"));
    }

    public static void main(String[] args) {
        System.out.print("test empty " + ("".equals("1")));
    }

}
