package com.galdarix.uhome.uplus.plugin.upnetworkplugin.model;

/**
 * The current connection as the network plugin reports it: "cell" with its generation, or "WiFi"
 * with its SSID; ip and mac are given as read (UpPluginNetworkHelper leaves them empty).
 */
public class UpNetworkInfo {

    private String type;
    private String cellType;
    private String ip;
    private String ssid;
    private String mac;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
