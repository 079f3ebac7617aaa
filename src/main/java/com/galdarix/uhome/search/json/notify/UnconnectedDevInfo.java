/*
 * Describes one device reported by a search as not yet connected, and serves as the element type
 * of the infos list in UnconnectedDevSearchNotify. Its fields are tied to JSON keys by their
 * annotations. equals and hashCode cover all seven fields, so instances compare by content and can
 * be kept in hash-based collections.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;

import java.util.Objects;

public class UnconnectedDevInfo {
    @JSONField(name = "mac")
    private String mac;
    @JSONField(name = "ssid")
    private String ssid;
    @JSONField(name = "devAp")
    private String devAp;
    @JSONField(name = "configMode")
    private int configMode;
    @JSONField(name = "configState")
    private int configState;
    @JSONField(name = "productCode")
    private String productCode;
    /**
     * Key softapSSID, all lower case apart from SSID, fills softApSSID.
     */
    @JSONField(name = "softapSSID")
    private String softApSSID;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDevAp() {
        return devAp;
    }

    public void setDevAp(String devAp) {
        this.devAp = devAp;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public int getConfigState() {
        return configState;
    }

    public void setConfigState(int configState) {
        this.configState = configState;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSoftApSSID() {
        return softApSSID;
    }

    public void setSoftApSSID(String softApSSID) {
        this.softApSSID = softApSSID;
    }

    /**
     * Equal only when the other object has the same class and all seven fields match. The ints are
     * compared before the strings, and Objects.equals treats two nulls as equal, so two infos
     * missing the same fields still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain UnconnectedDevInfo, and a null argument returns false.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UnconnectedDevInfo info = (UnconnectedDevInfo) obj;
        return configMode == info.configMode && configState == info.configState && Objects.equals(mac, info.mac)
                && Objects.equals(ssid, info.ssid) && Objects.equals(devAp, info.devAp)
                && Objects.equals(productCode, info.productCode) && Objects.equals(softApSSID, info.softApSSID);
    }

    /**
     * Hashes the same seven fields that equals compares, so equal objects give equal hashes.
     * Changing a field after the object is put in a HashSet or HashMap changes its hash, and
     * lookups may then miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mac, ssid, devAp, configMode, configState, productCode, softApSSID);
    }

    @Override
    public String toString() {
        return "UnconnectedDevInfo{" +
                "mac='" + mac + '\'' +
                ", ssid='" + ssid + '\'' +
                ", devAp='" + devAp + '\'' +
                ", configMode=" + configMode +
                ", configState=" + configState +
                ", productCode='" + productCode + '\'' +
                ", softApSSID='" + softApSSID + '\'' +
                '}';
    }
}
