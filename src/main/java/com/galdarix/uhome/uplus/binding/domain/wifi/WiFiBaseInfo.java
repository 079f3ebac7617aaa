/*
 * Holds the details of one Wi-Fi network and defines the order used to rank candidate networks,
 * best first. compareTo applies its rules in a fixed order, and the first rule that separates the
 * two entries decides. 5 GHz entries go behind when the product lacks 5 GHz support. Open networks
 * go behind when the bind type is "DevScan". EAP networks go behind, and so do entries whose
 * stored password is empty. Any remaining tie is broken by signal level, strongest first. The
 * product-dependent rules read DeviceBindDataCache during the comparison.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;

public class WiFiBaseInfo implements Comparable<WiFiBaseInfo> {

    private Frequency frequency;
    private String ssid;
    private String bssid;
    private String password;
    /**
     * Signal level; a higher value sorts earlier.
     */
    private int level;
    private String capabilities;
    private Security security;
    private String centerFreq0;
    private String centerFreq1;
    private String channelWidth;
    private String timestamp;

    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getCenterFreq0() {
        return centerFreq0;
    }

    public void setCenterFreq0(String centerFreq0) {
        this.centerFreq0 = centerFreq0;
    }

    public String getCenterFreq1() {
        return centerFreq1;
    }

    public void setCenterFreq1(String centerFreq1) {
        this.centerFreq1 = centerFreq1;
    }

    public String getChannelWidth() {
        return channelWidth;
    }

    public void setChannelWidth(String channelWidth) {
        this.channelWidth = channelWidth;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A negative result means this entry ranks ahead of another. The helper ending in Rear means
     * another should follow; the one ending in Front means this should follow.
     */
    @Override
    public int compareTo(WiFiBaseInfo another) {
        //不支持5G时5G优先级低
        if (is5GRear(another) && !isSupport5G()) {
            // The && short-circuits, so the product cache is consulted only when exactly one of
            // the two entries is 5 GHz.
            return -1;
        } else if (is5GFront(another) && !isSupport5G()) {
            return 1;
        }

        //设备扫描时无密码wifi优先级低
        if (isNoPasswordRear(another) && isDevScan()) {
            // isDevScan is evaluated only when the two entries differ in being open networks.
            return -1;
        } else if (isNoPasswordFront(another) && isDevScan()) {
            return 1;
        }

        //企业wifi优先级低
        if (isEAPRear(another)) {
            return -1;
        } else if (isEAPFront(another)) {
            return 1;
        }

        //无密码优先级低
        if (isPwdEmptyRear(another)) {
            return -1;
        } else if (isPwdEmptyFront(another)) {
            return 1;
        }

        //信号强度降序
        return Integer.compare(another.level, level);
    }

    private boolean isSupport5G() {
        return DeviceBindDataCache.getInstance().getProductInfo().isSupport5G();
    }

    private boolean is5GRear(WiFiBaseInfo another) {
        return !WifiHelper.is5GWifi(this) && WifiHelper.is5GWifi(another);
    }

    private boolean is5GFront(WiFiBaseInfo another) {
        return WifiHelper.is5GWifi(this) && !WifiHelper.is5GWifi(another);
    }

    /**
     * Tests the stored password field, not the security type, and treats null the same as empty.
     */
    private boolean isPwdEmptyRear(WiFiBaseInfo another) {
        return !TextUtils.isEmpty(password) && TextUtils.isEmpty(another.password);
    }

    private boolean isPwdEmptyFront(WiFiBaseInfo another) {
        return TextUtils.isEmpty(password) && !TextUtils.isEmpty(another.password);
    }

    private boolean isNoPasswordRear(WiFiBaseInfo another) {
        return !WifiHelper.isNoPasswordWifi(this) && WifiHelper.isNoPasswordWifi(another);
    }

    private boolean isNoPasswordFront(WiFiBaseInfo another) {
        return WifiHelper.isNoPasswordWifi(this) && !WifiHelper.isNoPasswordWifi(another);
    }

    private boolean isEAPRear(WiFiBaseInfo another) {
        return !WifiHelper.isEAPWifi(this) && WifiHelper.isEAPWifi(another);
    }

    private boolean isEAPFront(WiFiBaseInfo another) {
        return WifiHelper.isEAPWifi(this) && !WifiHelper.isEAPWifi(another);
    }

    private boolean isDevScan(){
        // Reads the bind type from the cached product info on every call.
        return TextUtils.equals(DeviceBindDataCache.getInstance().getProductInfo().getBindType(), "DevScan");
    }

    @Override
    public String toString() {
        return "WiFiBaseInfo{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", frequency=" + frequency +
                ", level=" + level +
                ", security=" + security +
                '}';
    }
}
