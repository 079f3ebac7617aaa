/*
 * JSON bean with eight string fields, each mapped by JSONField to the key of the same name; the
 * accessors only store and return them, and no field is parsed or checked here.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The state of an authorisation QR code and the device it names.
 */
public class QRCodeStatusDto {

    @JSONField(name = "deviceId")
    private String deviceId;

    /**
     * action and status are kept as raw strings; this class fixes no set of values for them, so
     * callers compare the text themselves.
     */
    @JSONField(name = "action")
    private String action;

    @JSONField(name = "productCode")
    private String productCode;

    @JSONField(name = "typeId")
    private String typeId;

    @JSONField(name = "deviceName")
    private String deviceName;

    /**
     * pid and df go under exactly these JSON keys, because the key comes from the JSONField name;
     * renaming the Java fields leaves the keys unchanged while those names stay.
     */
    @JSONField(name = "pid")
    private String pid;

    @JSONField(name = "df")
    private String df;

    @JSONField(name = "status")
    private String status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
