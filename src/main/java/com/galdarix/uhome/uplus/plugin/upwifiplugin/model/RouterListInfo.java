/*
 * One entry per scanned network, built by WifiUtil.getRouteListInfo with one instance for each
 * ScanResult. The KEY_ constants are string keys naming the four fields. toString feeds the debug
 * log that prints the whole list.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.model;

public class RouterListInfo {

    /**
     * 扫描到路由列表ssid标识
     */
    public static final String  KEY_SSID = "ssid";
    /**
     * 扫描到路由列表Wi-Fi是否需要密码的标识
     */
    public static final String  KEY_IS_NEED_PWD = "isNeedPassWord";
    /**
     * 扫描到路由列表Wi-Fi是否是5G的标识
     */
    public static final String  KEY_IS5G = "is5G";
    /**
     * 扫描到路由列表Wi-Fi信号等级的标识
     */
    public static final String KEY_SIGNAL_LEVEL = "signalLevel";

    private String ssid;
    private boolean is5G;
    private boolean isNeedPassWord;
    /**
     * A bucket from WifiManager.calculateSignalLevel(level, 4), so 0 is weakest and 3 is
     * strongest.
     */
    private int signalLevel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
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

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }


    /**
     * Printed for every element when getRouteListInfo logs its result list.
     */
    @Override
    public String toString() {
        return "RouterListInfo{" +
                "ssid='" + ssid + '\'' +
                ", is5G=" + is5G +
                ", isNeedPassWord=" + isNeedPassWord +
                ", signalLevel=" + signalLevel +
                '}';
    }
}
