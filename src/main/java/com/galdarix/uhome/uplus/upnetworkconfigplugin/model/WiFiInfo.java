/*
 * Mutable Wi-Fi description that adds a password, a frequency band and a security type to the
 * shared network fields. All three start out null and are filled only through their setters, so
 * readers must allow for null values.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public class WiFiInfo extends NetworkBaseInfo {
    private String      password;//wifi密码
    private Frequency   frequency;//信号频率
    private Security    security;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }
}
