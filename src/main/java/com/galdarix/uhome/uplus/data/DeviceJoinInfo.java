/*
 * A plain mutable holder for six string values about a device being joined, such as its product
 * number, barcode, name and location. There is only a no-argument constructor, so every field
 * starts null and stays null until its setter is called. No getter supplies a default, so callers
 * must handle null for any value never set.
 */
package com.galdarix.uhome.uplus.data;

public class DeviceJoinInfo {
    private String  prodNo;
    private String  barcode;
    private  String deviceName;
    private  String  bizId;
    private  String  einsUrl;
    private  String  local;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getEinsUrl() { return einsUrl; }

    public void setEinsUrl(String einsUrl) {  this.einsUrl = einsUrl;
    }
}
