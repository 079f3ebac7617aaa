/*
 * Plain holder for the currently connected Wi-Fi, filled in full by WifiUtil.getConnectedRouteInfo
 * from the system WifiInfo and the latest scan list. The KEY_ constants are string keys naming the
 * first four fields. No key exists for the scan-contains-current flag.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.model;

public class RouterInfo {

    /**
     * 已连接Wi-Fi信息ssid标识
     */
    public static final String KEY_SSID = "ssid";
    /**
     * 已连接Wi-Fi信息bssid标识
     */
    public static final String KEY_BSSID = "bssid";
    /**
     * 已连接Wi-Fi信息是否是5G的标识
     */
    public static final String KEY_IS5G = "is5G";
    /**
     * 已连接Wi-Fi信息是否无密码标识
     */
    public static final String KEY_IS_NEED_PWD = "isNeedPassWord";

    private String ssid;
    private String bssid;
    private boolean is5G;
    private boolean isNeedPassWord;
    /**
     * Set true only when a scan result with the same cleaned SSID was found. While false,
     * isNeedPassWord keeps the default of true instead of a value read from scan capabilities.
     */
    private boolean isLatestScanContainsCurrent;


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public boolean isIs5G() {
        return is5G;
    }

    public void setIs5G(boolean is5G) {
        this.is5G = is5G;
    }

    public boolean isNeedPassWord() {
        return isNeedPassWord;
    }

    public void setNeedPassWord(boolean needPassWord) {
        isNeedPassWord = needPassWord;
    }

    public boolean isLatestScanContainsCurrent() {
        return isLatestScanContainsCurrent;
    }

    public void setLatestScanContainsCurrent(boolean latestScanContainsCurrent) {
        isLatestScanContainsCurrent = latestScanContainsCurrent;
    }

}
