/*
 * Carries a bound device's new name, room and product data for the update call, keyed by deviceId
 * and bizId. It is a plain bean whose setters take any value, null included.
 */
package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the call that names and places a bound device.
 */
public class UpdateDeviceInfoRequest {

    private String deviceId;
    private String bizId;
    private String barcode;
    private String deviceName;
    private String prodNo;
    /**
     * local holds the room, as in the safe bind request's deviceInfo.
     */
    private String local;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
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

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
